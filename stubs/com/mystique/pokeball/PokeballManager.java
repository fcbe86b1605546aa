/*
 * Stand-in for com.mystique.pokeball.PokeballManager (not served): keeps the parameters the game
 * was launched with (the launch intent's URI query and string extras) and answers from them.
 */
package com.mystique.pokeball;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The launch parameters of the game, read from the intents it hands over. */
public class PokeballManager {
    private static final PokeballManager INSTANCE = new PokeballManager();

    private final Map<String, String> values = new LinkedHashMap<>();

    public static PokeballManager getInstance() {
        return INSTANCE;
    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                values.put(name, uri.getQueryParameter(name));
            }
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String name : extras.keySet()) {
                if (extras.get(name) instanceof String) {
                    values.put(name, extras.getString(name));
                }
            }
        }
        Log.d("PokeballManager", "launch values " + values);
    }

    /** The launch values as JSON, with the device id under "device_id". */
    public String getMap(String deviceId) {
        JSONObject json = new JSONObject(values);
        try {
            json.put("device_id", deviceId == null ? JSONObject.NULL : deviceId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    public String getValue(String key, String defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : value;
    }
}
