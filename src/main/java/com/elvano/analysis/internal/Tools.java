/*
 * Static device probes that DeviceInfo combines into payloads: telephony, connectivity, build
 * fields, memory, storage, settings, network interfaces, the package's zip entries and a few
 * kernel files. Most catch every Throwable and answer "" or false, but getNetOperator,
 * getDeviceUser, getANDROID_ID and getResolution call straight through, so their errors reach the
 * caller. getGoogleAdId runs on the shared executor; getIPAndLocalDNS and the signal probes answer
 * their callback on the caller's thread, and the signal probes may not answer at all.
 */
package com.elvano.analysis.internal;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.elvano.analysis.AnalysisLog;
import com.elvano.analysis.internal.executor.NetworkExecutor;
import com.elvano.bcore.base.BCoreUrls;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device probes behind DeviceInfo. Each reads the device through Android's own APIs and answers
 * "" (or false) when the value cannot be read: no permission, no service, no such file.
 */
public class Tools {
    private static final String TAG = "Tools";
    private static final String SP_NAME = "analysis_sp_name";
    /**
     * One executor shared by every Tools call that leaves the calling thread.
     */
    private static final NetworkExecutor EXECUTOR = new NetworkExecutor();

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone permission getDeviceId throws, and that lands in the catch, giving
            // ""; a null id also gives "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    /** "wifi", "mobile", "ethernet"... from the active network, "none" without one. */
    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // "none" means no connected network, kept apart from "", which means the lookup itself
            // failed.
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Lowered with a fixed locale, so "WIFI" becomes "wifi" whatever the device language
            // is.
            return info.getTypeName().toLowerCase(Locale.ENGLISH);
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getNetOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getBrand() {
        // Returns the model string, not the brand.
        return Build.MODEL;
    }

    public static String getFactory() {
        return Build.MANUFACTURER;
    }

    /** True when a su binary is installed in one of the usual places. */
    public static boolean isRootSystem() {
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
                "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"}) {
            // Only the file's existence is checked; the first path found answers true.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getAndroidVerion() {
        return Build.VERSION.RELEASE;
    }

    /** Width*height in pixels. */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Taken from the current display metrics, so it follows the orientation: for example
        // "1080*2400".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** Bytes of RAM, as text. */
    public static String getMemTotalSize(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        // In the Robolectric session this reads the faked 6442450944.
        return info == null ? "" : String.valueOf(info.totalMem);
    }

    public static String getMemAvailableSize(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        // In the Robolectric session this reads the faked 2684354560.
        return info == null ? "" : String.valueOf(info.availMem);
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the object it is given rather than returning a new one.
        am.getMemoryInfo(info);
        return info;
    }

    /** Bytes of the data partition, as text. */
    public static String getRomTotalSize(Context context) {
        try {
            // The app data partition, not external storage; any StatFs failure gives "".
            return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getRomAvailableSize(Context context) {
        try {
            // Bytes this app could still use, which can be less than the free bytes.
            return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
        } catch (Throwable e) {
            return "";
        }
    }

    /** The name the user gave the device in its settings. */
    public static String getDeviceUser(Context context) {
        // Not caught; the setting can be unset, which gives null rather than "".
        return Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
    }

    public static String getPackageName(Context context) {
        // A null context gives "", unlike the other probes, which would throw on it.
        return context == null ? "" : context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Throwable e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getANDROID_ID(Context context) {
        // Not caught; a missing id becomes "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Reads the advertising id off the calling thread, through the advertising id client when the
     * game ships it, and keeps a non-empty one under "analysis_sp_name"/"google_ad_id".
     */
    static void getGoogleAdId(final Context context, final OnGoogleAdIdListener listener) {
        // Runs on the executor, so the calling thread never waits for the advertising id client.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String id = "";
                try {
                    // Looked up by reflection, so the probe also runs when the client is not
                    // packaged: the missing class lands in the catch and the id stays "".
                    Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                    Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
                    Object value = info.getClass().getMethod("getId").invoke(info);
                    id = value == null ? "" : value.toString();
                } catch (Throwable e) {
                    AnalysisLog.d(TAG, "no advertising id: " + e);
                }
                // An empty id is not stored, so an id kept by an earlier run stays in place.
                if (!id.isEmpty()) {
                    context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString("google_ad_id", id).apply();
                }
                // The listener is called exactly once, with "" when anything failed.
                listener.onResult(id);
            }
        });
    }

    /** A random id made once per install and kept under "analysis_sp_name"/"device_cookie". */
    public static synchronized String getDeviceCookie(Context context) {
        // synchronized so two first calls in one process cannot make two different ids; apply
        // updates the in-memory preferences at once, so the next call reads the stored cookie.
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String cookie = sp.getString("device_cookie", "");
        if (cookie.isEmpty()) {
            cookie = UUID.randomUUID().toString();
            sp.edit().putString("device_cookie", cookie).apply();
        }
        return cookie;
    }

    public static boolean isNotificationEnabled(Context context) {
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // No service, or any error, gives false.
            return nm != null && nm.areNotificationsEnabled();
        } catch (Throwable e) {
            return false;
        }
    }

    /** True when a tunnel interface (tun, ppp, pptp) is up. */
    public static boolean isVpnUsed() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = nif.getName();
                // Only up interfaces count, matched by name prefix: "tun0" or "ppp1" give true.
                if (nif.isUp() && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                    return true;
                }
            }
        } catch (Throwable e) {
            AnalysisLog.d(TAG, "isVpnUsed: " + e);
        }
        return false;
    }

    public static boolean isHarmonyOS() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            // The class exists only on some vendors' systems; elsewhere the lookup fails and the
            // answer is false.
            return "harmony".equalsIgnoreCase(String.valueOf(buildEx.getMethod("getOsBrand").invoke(null)));
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getLanguage() {
        // The language code only, such as "en", without a region.
        return Locale.getDefault().getLanguage();
    }

    /** Battery level in percent, as the kernel reports it. */
    public static String getBattery() {
        // Devices without that file give "".
        return readLine("/sys/class/power_supply/battery/capacity");
    }

    /** Gives {"wan_address": the device's first IPv4 address, "local_dns": the DNS property}. */
    static void getIPAndLocalDNS(OnDNSListener listener) {
        try {
            JSONObject json = new JSONObject();
            // The first IPv4 address of the first up, non-loopback interface: the device's own
            // address, which can be a private one.
            json.put("wan_address", firstAddress());
            // Read through the hidden SystemProperties class by reflection; "" when it cannot be
            // reached.
            json.put("local_dns", systemProperty("net.dns1"));
            // The listener is called once on success and not at all when building the JSON or
            // listing the interfaces fails.
            listener.setDnsCallback(json.toString());
        } catch (JSONException | IOException e) {
            AnalysisLog.e(TAG, "getIPAndLocalDNS: " + e);
        }
    }

    /** Signal level 0 to 4 of the Wi-Fi or mobile network. */
    static void getNetSignal(Context context, DeviceInfo.DbmCallback callback) {
        signal(context, callback, false);
    }

    /** Signal strength in dBm of the Wi-Fi or mobile network. */
    static void getNetworkDbm(Context context, DeviceInfo.DbmCallback callback) {
        signal(context, callback, true);
    }

    @SuppressLint("MissingPermission")
    private static void signal(Context context, DeviceInfo.DbmCallback callback, boolean dbm) {
        try {
            // Wi-Fi is decided from getNetworkType, so every other type, and "none", falls through
            // to telephony.
            if ("wifi".equals(getNetworkType(context))) {
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                int rssi = wifi.getConnectionInfo().getRssi();
                // The level form maps the RSSI onto 5 buckets, 0 to 4; the dBm form passes the
                // RSSI through unchanged.
                callback.onNetDbm(String.valueOf(dbm ? rssi : WifiManager.calculateSignalLevel(rssi, 5)));
                return;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            SignalStrength strength = tm == null ? null : tm.getSignalStrength();
            // No signal information means the callback is never called; the same holds when
            // anything above throws.
            if (strength == null) {
                return;
            }
            if (!dbm) {
                // The overall level, 0 to 4, across every radio.
                callback.onNetDbm(String.valueOf(strength.getLevel()));
            } else if (!strength.getCellSignalStrengths().isEmpty()) {
                // dBm is taken from the first cell entry only; an empty list also leaves the
                // callback uncalled.
                CellSignalStrength cell = strength.getCellSignalStrengths().get(0);
                callback.onNetDbm(String.valueOf(cell.getDbm()));
            }
        } catch (Throwable e) {
            AnalysisLog.d(TAG, "signal: " + e);
        }
    }

    /** The channel id named by the package's "META-INF/cps_<id>" entry, "0" without one. */
    public static String getYZCpsId(Context context) {
        ZipFile zip = null;
        try {
            // sourceDir is the installed package file; its entries are scanned in order and the
            // first match wins, so "META-INF/cps_1234" gives "1234", while a bare "META-INF/cps_"
            // is skipped.
            zip = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith("META-INF/cps_") && name.length() > "META-INF/cps_".length()) {
                    return name.substring("META-INF/cps_".length());
                }
            }
        } catch (Throwable e) {
            AnalysisLog.d(TAG, "getYZCpsId: " + e);
        } finally {
            // Closed on every path, including the early return from inside the loop.
            try {
                if (zip != null) {
                    zip.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
        // "0" also when the package cannot be opened.
        return "0";
    }

    /** The up interfaces and their addresses, as a JSON array of {"name", "ip"}. */
    static String getIpDetail() {
        JSONArray list = new JSONArray();
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Every address is listed, IPv6 included, so one interface can appear more
                    // than once; on an error the list gathered so far is returned.
                    list.put(new JSONObject().put("name", nif.getName()).put("ip", address.getHostAddress()));
                }
            }
        } catch (Throwable e) {
            AnalysisLog.d(TAG, "getIpDetail: " + e);
        }
        return list.toString();
    }

    /** The default gateway from the kernel's route table, "" when it cannot be read. */
    static String getEthernetRouteIpAddress() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/net/route"));
            for (String line; (line = reader.readLine()) != null; ) {
                // The route table holds whitespace-separated hex columns: interface, destination,
                // gateway and so on. The default route has destination 00000000 and a non-zero
                // gateway; the header line never matches.
                String[] fields = line.trim().split("\\s+");
                if (fields.length > 2 && "00000000".equals(fields[1]) && !"00000000".equals(fields[2])) {
                    long gateway = Long.parseLong(fields[2], 16);
                    return (gateway & 0xFF) + "." + (gateway >> 8 & 0xFF) + "." + (gateway >> 16 & 0xFF) + "." + (gateway >> 24 & 0xFF);
                }
            }
        } catch (IOException | NumberFormatException e) {
            AnalysisLog.d(TAG, "getEthernetRouteIpAddress: " + e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
        return "";
    }

    /**
     * Tries count times to reach the host, one second each, and gives {"ip", "sent", "received",
     * "avg_ms"}; "" when the host does not resolve. The host goes through the URL setting
     * (BCoreUrls.redirect), so a run pointed at the local server measures that server's host.
     */
    static String getPingInfo(int count, String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        try {
            String target = URI.create(BCoreUrls.getInstance().redirect("http://" + host + "/")).getHost();
            InetAddress address = InetAddress.getByName(target);
            int received = 0;
            long total = 0;
            for (int i = 0; i < count; i++) {
                long start = System.nanoTime();
                // Each try waits up to 1000 ms; only answered tries add their time, so slow
                // failures do not skew the average.
                if (address.isReachable(1000)) {
                    received++;
                    total += System.nanoTime() - start;
                }
            }
            return new JSONObject().put("ip", address.getHostAddress()).put("sent", count).put("received", received)
                    .put("avg_ms", received == 0 ? 0 : total / received / 1000000.0).toString();
        } catch (Throwable e) {
            AnalysisLog.d(TAG, "ping " + host + ": " + e);
            return "";
        }
    }

    /** The fingerprint id the collect module keeps under "collect_sp_name"/"fingerprint_id". */
    public static String getFingerprintId(Context context) {
        // Reads another module's preferences; "" when nothing was ever written there.
        return context.getSharedPreferences("collect_sp_name", Context.MODE_PRIVATE).getString("fingerprint_id", "");
    }

    /**
     * Interfaces are taken in the order the system lists them; "" when none has an IPv4 address.
     */
    private static String firstAddress() throws IOException {
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!nif.isUp() || nif.isLoopback()) {
                continue;
            }
            for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                if (address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        }
        return "";
    }

    private static String systemProperty(String key) {
        try {
            // android.os.SystemProperties is hidden from the public API, so it is reached by
            // reflection; any failure gives "".
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    private static String readLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            // Only the first line is read, trimmed; an empty or missing file gives "".
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
