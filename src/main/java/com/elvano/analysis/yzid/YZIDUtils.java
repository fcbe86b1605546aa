/*
 * Collects device values for the id: the android id, the wlan0 MAC address, and a string built
 * from the lengths of Build fields. getMacFromHardware(Context) picks one of three MAC lookups by
 * API level: WifiManager connection info below M, a shell read of the wlan0 address file on M, and
 * NetworkInterface from N on. Each path strips colons, treats one fixed address as no address, and
 * falls back to null when nothing usable is found. The android id is cached in a static field
 * after the first lookup.
 */
package com.elvano.analysis.yzid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.elvano.analysis.AnalysisLog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class YZIDUtils {

    /**
     * null means not looked up yet. After the first call it holds the id or "0" and is never read
     * from Settings again, even when a later call passes a different context.
     */
    private static String androidId = null;

    /**
     * 获取设备的android_id，获取失败时为"0"
     */
    @SuppressLint("MissingPermission")
    public static String getANDROID_ID(Context context) {
        if (androidId == null) {
            try {
                androidId = Settings.Secure.getString(
                        context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(androidId)) {
                    androidId = "0";
                }
            } catch (Throwable e) {
                androidId = "0";
            }
        }
        return androidId;
    }

    /**
     * 读取wlan0的MAC地址
     */
    private static String getMacAddress() {
        // The loop returns the first line read, trimmed. With no output, or on an IOException, the
        // method returns null.
        String strMacAddr = null;
        try {
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    return line.trim();
                }
            }
        } catch (IOException e) {
        }
        return strMacAddr;
    }

    private static String getMacDefault(Context context) {
        String mac = "";
        try {
            if (context == null) {
                return mac;
            }
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = null;
            try {
                info = wifi.getConnectionInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (info == null) {
                // This path returns null, while a null context or an error returns an empty
                // string. getMacFromHardware(Context) checks only for null, so an empty string is
                // passed on as the MAC.
                return null;
            }
            mac = info.getMacAddress();
            if (!TextUtils.isEmpty(mac)) {
                // Upper-cased with a fixed locale, so the MAC text, and the hash built from it, do
                // not change with the device language.
                mac = mac.toUpperCase(Locale.ENGLISH);
            }
        } catch (Throwable e) {
            mac = "";
        }
        return mac;
    }

    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            AnalysisLog.d("Utils", "all:" + all.size());
            for (NetworkInterface nif : all) {
                // Only an interface named wlan0 counts. If there is none, the loop ends and null
                // is returned.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }

                AnalysisLog.d("Utils", "macBytes:" + macBytes.length + "," + nif.getName());
                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two upper-case hex digits plus a colon; for example, bytes
                    // 0x0A and 0xFF give "0A:FF:". A negative byte is formatted unsigned, and the
                    // trailing colon is removed below.
                    mac.append(String.format("%02X:", b));
                }

                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String getMacFromHardware(Context context) {
        try {
            String mac = "";

            // Only one lookup runs per API level, and a failed lookup does not fall back to
            // another branch. The three ranges together cover every API level.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // android 6.0以前的方式获取mac
                mac = getMacDefault(context);
                if (mac != null) {
                    AnalysisLog.d("Utils", "android 5.0以前的方式获取mac" + mac);
                    mac = mac.replaceAll(":", "");
                    // This fixed address is treated as no MAC. mac becomes null, and control falls
                    // through to the final log and returns null.
                    if (mac.equalsIgnoreCase("020000000000")) {
                        mac = null;
                    } else {
                        return mac;
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // android 6~7 的方式获取mac
                mac = getMacAddress();
                if (mac != null) {
                    AnalysisLog.d("Utils", "android 6~7 的方式获取的mac" + mac);
                    mac = mac.replaceAll(":", "");
                    if (mac.equalsIgnoreCase("020000000000")) {
                        mac = null;
                    } else {
                        return mac;
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // android 7以后的方式获取mac
                mac = getMacFromHardware();
                if (mac != null) {
                    AnalysisLog.d("Utils", "android 7以后 的方式获取的mac" + mac);
                    mac = mac.replaceAll(":", "");
                    if (mac.equalsIgnoreCase("020000000000")) {
                        mac = null;
                    } else {
                        return mac;
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        AnalysisLog.d("Utils", "没有获取到MAC");
        return null;
    }

    /**
     * Appends the decimal lengths of thirteen Build strings after "yz", with no separators; for
     * example, lengths 6, 7 and 9 start it as "yz679". Only the lengths are used, not the text, so
     * devices whose Build values have the same lengths produce the same string.
     */
    public static String getPesudoUniqueID() {
        //以下信息来自Build
        String devIDShort = "yz";

        //主板名称
        devIDShort += Build.BOARD.length();
        //硬件提供商名称
        devIDShort += Build.BRAND.length();
        //CPU指令集名称
        devIDShort += Build.CPU_ABI.length();
        //设备参数名称
        devIDShort += Build.DEVICE.length();
        //整个版本名称
        devIDShort += Build.DISPLAY.length();
        //编译主机名称
        devIDShort += Build.HOST.length();
        //内部版本号
        devIDShort += Build.ID.length();
        //制造商名称
        devIDShort += Build.MANUFACTURER.length();

        //手机型号
        devIDShort += Build.MODEL.length();
        //产品名称
        devIDShort += Build.PRODUCT.length();
        //描述Build的标签
        devIDShort += Build.TAGS.length();
        //编译方式名称
        devIDShort += Build.TYPE.length();
        //builder用户名称
        devIDShort += Build.USER.length();
        return devIDShort;
    }

    /**
     * Always returns an empty string, and the context is not read.
     */
    public static String getPhoneImei(Context context) {

        return "";

    }
}
