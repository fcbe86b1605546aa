/*
 * Returns the wifi MAC as lowercase, colon-separated hex by one of two routes chosen by API level;
 * any exception on either route ends in "".
 */
package com.elvano.bcore.module.collect.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's wifi MAC address: from the wifi service below API 23, from the wlan0 interface
 * from then on (the service answers a fixed address there); "" when neither has one.
 */
public class MacUtil {
    public static String getMac(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // A null WifiManager or a null address gives "".
                String mac = wifi == null ? null : wifi.getConnectionInfo().getMacAddress();
                return mac == null ? "" : mac;
            }
            // Only wlan0 with a hardware address counts; the first match returns, and other
            // interfaces are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName()) || address == null) {
                    continue;
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    // & 0xff undoes sign extension: byte -85 becomes 171 and prints as "ab", so
                    // bytes 0x02, 0xab give "02:ab".
                    mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
                }
                return mac.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
