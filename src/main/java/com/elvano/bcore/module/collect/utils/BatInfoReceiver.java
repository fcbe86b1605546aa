/*
 * Broadcast receiver that turns each battery-changed intent into a small JSON object and stores it
 * through DeviceInfoUtil.setBattery, replacing the previous one; other actions and a null intent
 * are ignored.
 */
package com.elvano.bcore.module.collect.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the last battery state (level, scale, status, plug, temperature, voltage) for the device
 * report, as a JSON string in DeviceInfoUtil.setBattery.
 */
public class BatInfoReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        JSONObject battery = new JSONObject();
        try {
            // A missing extra is stored as -1. The level is relative to the scale: level 45 with
            // scale 100 means 45%. Temperature is in tenths of a degree Celsius.
            battery.put("level", intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1));
            battery.put("scale", intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1));
            battery.put("status", intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1));
            battery.put("plugged", intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1));
            battery.put("temperature", intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1));
            battery.put("voltage", intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, storing whatever keys were put.
        DeviceInfoUtil.setBattery(battery.toString());
    }
}
