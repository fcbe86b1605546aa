/*
 * Gathers readings about the device, the app, the network, the hardware and the runtime
 * environment, and packs them into one JSON report whose event_id is "report_device_info".
 * deviceInfo is the entry point. It calls nearly every other getter here and stores their combined
 * results as a serialized string under "device_info". Most getters stand alone, log what they
 * read, and fall back to "", "0" or "missing permissions" instead of throwing. Static state links
 * calls made at different times: getGlInfo's delayed task fills the GPU fields, setBattery fills
 * the battery text, and four stored identifiers are read once and then cached for the life of the
 * process.
 */
package com.elvano.bcore.module.collect.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.mellerel.openapi.MelleRel;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.collect.CollectModule;
import com.elvano.bcore.utils.DeviceUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static members, so every caller in the process shares the same cached identifiers,
 * GPU strings and battery text.
 */
public class DeviceInfoUtil {
    /**
     * The three GL strings stay null until the delayed task in getGlInfo copies them from its
     * renderer. When deviceInfo runs before that task, JSONObject.put with a null value removes
     * the key, so gpu_name, gpu_type and opengl_version are absent from the report rather than
     * empty.
     */
    static String gl_vendor;
    static String gl_renderer;
    static String gl_version;
    /**
     * Lazy caches for stored identifiers, each filled by its own getter. The getters test with
     * TextUtils.isEmpty, so a null or empty stored value is looked up again on every call until a
     * non-empty value is found.
     */
    private static String mYzId = null;
    private static String mOaid = null;
    private static String mSmId = null;
    private static String mGoogleAdId = null;
    private static String mFingerprintId = null;
    /**
     * Written only by setBattery, which ignores empty input, so once set this holds the last
     * non-empty battery text.
     */
    private static String mBattery = "";

    /**
     * Returns false for every context, so getVirtual always reports "0".
     */
    public static boolean checkPkg(Context cont) {
        return false;
    }

    /**
     * time is the collection start in epoch milliseconds; it feeds collect_start_time and
     * cost_time. Any exception that escapes a getter or a put is caught below and turns the whole
     * result into null, so callers must check for null before sending.
     */
    public static JSONObject deviceInfo(Activity activity, long time, String opId, String gameId) {

        JSONObject json = new JSONObject();
        try {
            json.put("event_id", "report_device_info");
            json.put("event_name", "");
            json.put("description", "ReportDeviceInfo");
            json.put("msg_id", "");
            json.put("token", "");
            json.put("user_id", "");
            json.put("server_id", "");
            json.put("role_id", "");
            json.put("op_id", opId);
            json.put("game_id", gameId);
            // client_id, old_fingerprint_id and elvano_id use the same lazily cached values as the
            // top-level fields, so both copies always agree within one process.
            json.put("client_id", getYzid(activity));
            json.put("old_fingerprint_id", getFingerprintId(activity));

            JSONObject infoJson = new JSONObject();
            infoJson.put("op_id", opId);
            infoJson.put("game_id", gameId);
            infoJson.put("client_id", getYzid(activity));
            infoJson.put("old_fingerprint_id", getFingerprintId(activity));
            // Reads the device id through CollectModule's own activity, not the activity passed
            // in, so that module must already hold an activity or this line throws and the method
            // returns null.
            infoJson.put("device_id", DeviceUtil.getDeviceId(CollectModule.getInstance().getActivity()));
            infoJson.put("abt_mac", getAbtMac(activity));
            infoJson.put("android_id", getAdid(activity));
            infoJson.put("app_name", getName(activity));
            infoJson.put("app_ver", String.valueOf(getVersionCode(activity)));
            // Several entries (wifi_aps, input_list, sensor_info, process_name) come from getters
            // that return "" unconditionally, and process_id from one that returns 0, so the keys
            // exist with placeholder values.
            infoJson.put("wifi_aps", getAps(activity));
            infoJson.put("xposed", getAxposed(activity));
            infoJson.put("total_disk_size", getTotalSpace(activity));
            infoJson.put("used_disk_size", getAvailableSpace(activity));
            infoJson.put("physical_memory_size", getMem(activity));
            infoJson.put("available_memory_size", getAvailableMem(activity));
            infoJson.put("radio_version", getBand());
            infoJson.put("brand", getBrand());
            // Milliseconds since boot, sleep time included, converted to text.
            infoJson.put("boot_time", String.valueOf(getBoot()));
            infoJson.put("bright_ness", String.valueOf(getBrightness(activity)));
            infoJson.put("bssid", getBssid(activity));
            infoJson.put("cell_info", getCell(activity));
            infoJson.put("cpu_count", String.valueOf(getCpuCount()));
            infoJson.put("cpu_freq", getCpuFreq());
            infoJson.put("cpu_type", getCpuModel());
            infoJson.put("debugger_running", getDebuggable(activity));
            infoJson.put("files_path", getFiles(activity));
            infoJson.put("sim_number", getIccid(activity));
            infoJson.put("imei", getImei(activity));
            infoJson.put("imsi", getImsi(activity));
            infoJson.put("input_list", getInput(activity));
            infoJson.put("wifi_mac", getMac(activity));
            infoJson.put("mock_position", mockLoc(activity));
            infoJson.put("machine", getModel());
            infoJson.put("app_packet_name", getPackageName(activity));
            infoJson.put("network_type", getNetwork(activity));
            infoJson.put("operator", getOperator(activity));
            infoJson.put("system_version", getOsver());
            infoJson.put("os", getOs());
            infoJson.put("permission", getPermission(activity));
            infoJson.put("process_id", String.valueOf(getPid(activity)));
            infoJson.put("process_name", getPName(activity));
            infoJson.put("proxy_info", getProxy());
            infoJson.put("width", String.valueOf(getScreenWidth(activity)));
            infoJson.put("height", String.valueOf(getScreenHeight(activity)));
            infoJson.put("scale", String.valueOf(getScreenDpi(activity)));
            infoJson.put("sdk_version", getSdkVersion(activity));
            // Renders milliseconds as seconds with exactly three decimals: 12345 gives "12.345"
            // and 5007 gives "5.007", because %03d pads the remainder 7 to "007".
            infoJson.put("collect_start_time", (time / 1000) + "." + String.format(Locale.US, "%03d", time % 1000));
            infoJson.put("sensor_info", getSensorList(activity));
            infoJson.put("shumei_id", getSmid(activity));
            infoJson.put("elvano_id", getYzid(activity));
            infoJson.put("ssid", getSsid(activity));
            infoJson.put("virtual_check", getVirtual(activity));
            infoJson.put("wifi_ip", getWifiIp(activity));
            infoJson.put("prop_debug", getPropDebugable(activity));
            infoJson.put("prop_serialno", getPropSerialno(activity));
            infoJson.put("prop_boot_serialno", getPropBootSerialno(activity));
            infoJson.put("prop_network_type", getPropNetworkType(activity));
            infoJson.put("prop_sim_state", getPropSimState(activity));
            infoJson.put("prop_usb_state", getPropUsbState(activity));
            infoJson.put("country", getCountry());
            infoJson.put("language", getLanguage());
            infoJson.put("app_install_time", getAppInstallTime(activity));
            infoJson.put("vpn", isInVPN());
            // These are whatever getGlInfo has copied into the static fields so far; null values
            // remove the keys, as described on the fields.
            infoJson.put("gpu_name", gl_vendor);
            infoJson.put("gpu_type", gl_renderer);
            infoJson.put("opengl_version", gl_version);
            infoJson.put("physical_width", getPhysicalWidth(activity));
            infoJson.put("physical_height", getPhysicalHeight(activity));
            infoJson.put("is_simulator", isSimulator(activity));
            infoJson.put("simulator_info", getSimulatorInfo(activity));
            // No ASTC probe is made, so this key is always present and empty.
            infoJson.put("astc_support", "");
            infoJson.put("google_ad_id", getGoogleADId(activity));
            infoJson.put("oaid", getOaid(activity));
            // Empty until setBattery has received a non-empty value.
            infoJson.put("battery_info", getBattery());
            // Computed last so the duration spans every getter call above, measured from the
            // caller-supplied start time.
            infoJson.put("cost_time", getCostTime(time));

            // The nested object is stored as a string, not as a JSON object, so a consumer has to
            // parse device_info a second time.
            json.put("device_info", infoJson.toString());

        } catch (Exception e) {
            e.printStackTrace();
            BCoreLog.d("DeviceInfo  collectInfo==采集信息出错");
            return null;
        }
        return json;
    }

    /**
     * Chooses a Bluetooth address source by API level: below 23 the public adapter getter, from 23
     * up to 25 the reflective path, and from 26 on nothing, which leaves "".
     */
    public static String getAbtMac(Context context) {
        String result = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) result = getabtmac(context);
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { // need bluetooth permission
            result = getBluetoothAddress(context);
        }
        return result;
    }

    public static String getAdid(Context context) {
        // Reads the per-device Settings.Secure value with no permission check. A null result makes
        // JSONObject.put drop the android_id key.
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        BCoreLog.d("DeviceInfo 安卓id==" + android_id);
        return android_id;
    }

    public static String getAppInstallTime(Context context) {
        String result = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            long firstInstallTime = pi.firstInstallTime;
            // Uses the same seconds-with-three-decimals format as collect_start_time, so
            // firstInstallTime 1500042 becomes "1500.042".
            result = (firstInstallTime / 1000) + "." + String.format(Locale.US, "%03d", firstInstallTime % 1000);
            BCoreLog.d("DeviceInfo firstInstallTime==" + result);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getAps(Context context) {
        return "";
    }

    /**
     * Free bytes are available blocks times block size, for example 1000 blocks of 4096 bytes
     * gives 4096000. Below API 18 the long getters do not exist and 0 is returned. The StatFs
     * constructor is not guarded here, so an invalid path throws to the caller.
     */
    public static long getAvailSpace(String filePath) {
        BCoreLog.d("DeviceInfo path==" + filePath);
        long availableSpace = 0L;
        StatFs statFs = new StatFs(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            long blocks = statFs.getAvailableBlocksLong();
            long size = statFs.getBlockSizeLong();
            availableSpace = blocks * size;
        }
        return availableSpace;
    }

    /**
     * availMem is the memory ActivityManager reports as currently available to apps, in bytes. A
     * null service or any other failure leaves the result as "".
     */
    public static String getAvailableMem(Context context) {
        String result = "";
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            result = String.valueOf(info.availMem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Measures the primary external storage root. The try block catches failures from
     * getAvailSpace, whose StatFs call is unguarded.
     */
    public static String getAvailableSpace(Context context) {
        String result = "";
        try {
            String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
            long space = 0L;
            space = getAvailSpace(sdcard);

            result = String.valueOf(space);
            BCoreLog.d("DeviceInfo 可用空间==" + result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Always "0"; no hook framework check is made.
     */
    public static String getAxposed(Context context) {
        return "0";
    }

    /**
     * Build.getRadioVersion can return null when the radio has not reported a version, and that
     * null is passed through to the report unchanged.
     */
    public static String getBand() {
        String result = "";

        result = Build.getRadioVersion();
        BCoreLog.d("DeviceInfo 无线电固件的版本==" + result);
        return result;
    }

    //采集电池信息
    public static String getBattery() {
        BCoreLog.d("DeviceInfo 电池信息==" + mBattery);
        return mBattery;
    }

    /**
     * Used only for API 23 to 25 by getAbtMac. It requires the BLUETOOTH permission and returns
     * the literal "missing permissions" without it.
     */
    public static String getBluetoothAddress(Context context) {
        String bluetoothMac = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                    return "missing permissions";
                }
            }
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Reads the adapter's private mService field and calls getAddress on it by reflection.
            // A null adapter, a missing field or a missing method throws and is caught, leaving
            // "".
            Field mServiceField = bluetoothAdapter.getClass().getDeclaredField("mService");
            mServiceField.setAccessible(true);

            Object btManager = mServiceField.get(bluetoothAdapter);

            if (btManager == null) return "";
            Method btAddressMethod = btManager.getClass().getMethod("getAddress");
            Object addrObject = btAddressMethod.invoke(btManager);
            // The instanceof test already rejects null, and any non-String result is treated as no
            // address.
            if (addrObject != null && addrObject instanceof String) {
                bluetoothMac = (String) addrObject;
                BCoreLog.d("DeviceInfo 蓝牙地址==" + bluetoothMac);
            } else {
                bluetoothMac = "";
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return bluetoothMac;
    }

    /**
     * elapsedRealtime counts milliseconds since boot, including deep sleep, so it never decreases
     * while the device stays up.
     */
    public static long getBoot() {
        long time = SystemClock.elapsedRealtime();
        BCoreLog.d("DeviceInfo 手机启动时间==" + SystemClock.elapsedRealtime());
        return time;
    }

    public static String getBrand() {
        String result = android.os.Build.BRAND;
        BCoreLog.d("DeviceInfo 手机品牌==" + result);
        return result;
    }

    /**
     * Settings.System screen brightness, normally 0 to 255. The fallback 255 is used only when the
     * setting is missing. Other failures from the resolver are not caught here.
     */
    public static int getBrightness(Context context) {
        int brightness = 255;

        brightness = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 255);
        BCoreLog.d("DeviceInfo 手机屏幕亮度==" + brightness);
        return brightness;
    }

    public static String getBssid(Context context) {
        String bssid = "";

        try {

            // The WifiManager is fetched from the application context, which avoids holding an
            // Activity through the system service.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifi.getConnectionInfo();
            bssid = wifiinfo.getBSSID();
            BCoreLog.d("DeviceInfo wifi热点的MAC地址==" + bssid);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reports the serving cell as JSON, for example {"cid":1234,"lac":56,"type":"gsm"}. Either
     * location permission is enough; with neither granted the method returns "missing
     * permissions".
     */
    public static String getCell(Context context) {
        String result = "";
        JSONObject json = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return "missing permissions";
                }
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation cellLocation = telephonyManager.getCellLocation();
            json = new JSONObject();
            // CDMA phones map base station id to cid and network id to lac so both radio types
            // share one JSON shape. A null cell location or a cast to the wrong subclass throws,
            // is caught, and leaves the result as "".
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                int cid = cdmaCellLocation.getBaseStationId();
                int lac = cdmaCellLocation.getNetworkId();

                json.put("cid", cid);
                json.put("lac", lac);
                json.put("type", "cdma");
            } else {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                int cid = gsmCellLocation.getCid();
                int lac = gsmCellLocation.getLac();

                json.put("cid", cid);
                json.put("lac", lac);
                json.put("type", "gsm");

            }
            BCoreLog.d("DeviceInfo 基站信息==" + json.toString());
            result = json.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Elapsed seconds as a decimal string. A start time 1500 ms before now gives "1.5", and a
     * start time in the future gives a negative value.
     */
    public static String getCostTime(long time) {
        long now = System.currentTimeMillis();
        double dur = (now - time) / 1000.0;
        return String.valueOf(dur);
    }

    /**
     * Country code of the JVM default locale, which can be empty when the locale carries no
     * region.
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Counts processors available to the VM, which can be fewer than the physical cores at a given
     * moment.
     */
    public static int getCpuCount() {
        int result = Runtime.getRuntime().availableProcessors();
        BCoreLog.d("DeviceInfo 手机CPU核数量==" + result);
        return result;
    }

    /**
     * Runs cat in a child process to read cpu0's maximum frequency, a sysfs value in kHz, in
     * 24-byte chunks. The text is trimmed to strip the trailing newline. Only cpu0 is sampled, so
     * on mixed-core chips this is that core's ceiling.
     */
    public static String getCpuFreq() {
        String result = "";
        try {

            String[] args = {
                    "/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"
            };
            ProcessBuilder processBuilder = new ProcessBuilder(args);
            Process process = processBuilder.start();
            InputStream inputStream = process.getInputStream();
            byte[] buffer = new byte[24];
            while (inputStream.read(buffer) != -1) {
                result += new String(buffer);
            }
            inputStream.close();

            BCoreLog.d("DeviceInfo cpu频率==" + result.trim());
            return result.trim();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the text after the first "colon plus whitespace" on the first line of /proc/cpuinfo,
     * so "Processor\t: ARMv7 rev 1" gives "ARMv7 rev 1". If the file is empty, readLine returns
     * null, split throws, and the catch returns "".
     */
    public static String getCpuModel() {

        try {

            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            br.close();
            String[] array = text.split(":\\s+", 2);
            if (array.length >= 2) {
                BCoreLog.d("DeviceInfo cpu型号==" + array[1]);
                return array[1];
            } else {
                return "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Tests the app's own debuggable manifest flag, not whether a debugger is attached. The report
     * still files it under debugger_running.
     */
    public static String getDebuggable(Context cont) {
        boolean debuggable = false;
        if (cont.getApplicationInfo() != null) {
            debuggable = (0 != (cont.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        }

        BCoreLog.d("DeviceInfo 调试状态==" + debuggable);
        return debuggable ? "1" : "0";
    }

    public static String getFiles(Context context) {
        String path = context.getFilesDir().getAbsolutePath();
        BCoreLog.d("DeviceInfo files文件夹路径==" + path);
        return path;
    }

    /**
     * Cached after the first non-empty read from SPTools under "fingerprint_id". Unlike the other
     * identifiers, this call passes no separate store name.
     */
    public static String getFingerprintId(Context context) {
        if (TextUtils.isEmpty(mFingerprintId)) {
            BCoreLog.d("DeviceInfo mFingerprintId 为空");
            mFingerprintId = SPTools.getString(context, "fingerprint_id");
        }
        return mFingerprintId;
    }

    /**
     * Creates a 1x1 GLSurfaceView so an OpenGL context exists, and then, 500 ms later, copies the
     * renderer's vendor, renderer and version strings into the static fields and detaches the
     * view. The copy is a one-off snapshot, so if the renderer has not filled its fields by then,
     * the statics keep whatever it holds at that moment. Call this well before deviceInfo.
     */
    public static void getGlInfo(final Activity activity) {

        try {
            final MRenderer renderer = new MRenderer();
            final GLSurfaceView view = new GLSurfaceView(activity);

            // Adding a view must happen on the UI thread, so the add is posted. The GL setup below
            // continues on the calling thread before the view is attached.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.addContentView(view,
                            new ViewGroup.LayoutParams(1, 1));
                }
            });
            // GLSurfaceView requires the client version and the config chooser to be set before
            // setRenderer, which starts the GL thread. The chooser asks for RGBA 8888 with no
            // depth or stencil buffer.
            view.setEGLContextClientVersion(1);
            view.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
            view.setRenderer(renderer);

            // A Runnable posted to a view that is not yet attached is held until attachment, so
            // the 500 ms delay effectively counts from when the view joins the window.
            view.postDelayed(new Runnable() {

                @Override
                public void run() {
                    gl_vendor = renderer.gl_vendor;
                    gl_renderer = renderer.gl_renderer;
                    gl_version = renderer.gl_version;

                    BCoreLog.d("DeviceInfo getGlInfo gl_vendor==" + gl_vendor);
                    BCoreLog.d("DeviceInfo getGlInfo gl_renderer==" + gl_renderer);
                    BCoreLog.d("DeviceInfo getGlInfo gl_version==" + gl_version);

                    removeView(activity, view);
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cached after the first non-empty read from the "analysis_sp_name" store. The value is stored
     * elsewhere in the program; nothing here queries the ad id service.
     */
    public static String getGoogleADId(Context context) {
        if (TextUtils.isEmpty(mGoogleAdId)) {
            BCoreLog.d("DeviceInfo mGoogleAdId 为空");
            mGoogleAdId = SPTools.getString(context, "analysis_sp_name", "google_ad_id");
        }
        return mGoogleAdId;
    }

    /**
     * Requires READ_PHONE_STATE from API 23 up. getSimSerialNumber can return null when no SIM is
     * present, and that null is returned as is. Any exception the platform throws is caught,
     * leaving "".
     */
    public static String getIccid(Context context) {
        String result = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "missing permissions";
                }
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            result = tm.getSimSerialNumber();
            BCoreLog.d("DeviceInfo sim卡唯一识别号码==" + result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same permission gate as getIccid. A null TelephonyManager gives "", and exceptions from
     * getDeviceId are caught, leaving "".
     */
    public static String getImei(Context context) {
        String result = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "missing permissions";
                }
            }
            final TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) return "";
            result = tm.getDeviceId();
            BCoreLog.d("DeviceInfo IMEI==" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Same permission gate as getIccid. getSubscriberId returns null without a SIM, and that null
     * is passed through.
     */
    public static String getImsi(Context context) {
        String result = "";
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "missing permissions";
                }
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            result = tm.getSubscriberId();
            BCoreLog.d("DeviceInfo IMSI==" + result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getInput(Context context) {
        return "";
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Entirely delegated to MacUtil; this method only logs what it returns.
     */
    public static String getMac(Context context) {

        String macaddress = MacUtil.getMac(context);

        BCoreLog.d("DeviceInfo 本机wifi网卡mac地址==" + macaddress);

        return macaddress;
    }

    /**
     * Reads the first line of /proc/meminfo, for example "MemTotal:  3809104 kB". The whitespace
     * split gives fields[1] = "3809104", which times 1024 is 3900522496 bytes. A different first
     * line or a missing file is caught and leaves "".
     */
    public static String getMem(Context context) {
        String result = "";
        try {
            long totalBytes = 0L;

            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(
                    fileReader, 8192);
            String firstLine = reader.readLine();
            String[] fields = firstLine.split("\\s+");
            totalBytes = Integer.valueOf(fields[1])
                    .intValue() * 1024L;
            BCoreLog.d("DeviceInfo 总内存==" + totalBytes);
            reader.close();
            result = String.valueOf(totalBytes);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getModel() {
        String model = android.os.Build.MODEL;
        BCoreLog.d("DeviceInfo 手机型号==" + model);
        return model;
    }

    /**
     * Resolves the app's display label through PackageManager. Any failure, including the cast of
     * the label to String, is caught and leaves "".
     */
    public static String getName(Context context) {
        String result = "";
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            result = (String) (ai != null ? pm.getApplicationLabel(ai) : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps the active connection to "WIFI"-style type names, "2G", "3G", "4G" or "WAP". No
     * connection, a null service, or a transport other than Wi-Fi or mobile gives "NETWORK
     * UNAVAILABLE". The permission lint is suppressed, so a missing ACCESS_NETWORK_STATE
     * permission surfaces as an exception and the method returns "".
     */
    @SuppressLint("MissingPermission")
    public static String getNetwork(Context context) {
        String result = "";
        try {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
            if (null == connectivityManager) {
                return "NETWORK UNAVAILABLE";
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (null != networkInfo && networkInfo.isConnected()) {
                // Wifi returns the type name as-is.
                if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                    return networkInfo.getTypeName();
                } else if (ConnectivityManager.TYPE_MOBILE == networkInfo.getType()) {
                    final int networkType = networkInfo.getSubtype();

                    // Mobile subtypes are grouped by generation. Cases without a return fall
                    // through to the next return, so UMTS and HSUPA both give "3G".
                    switch (networkType) {
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            // 3G
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            // 4G
                            return "4G";
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_CDMA: // CDMA
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return "2G";
                        // Subtypes not listed above are judged by their subtype name, and anything
                        // that does not match one of the three names is reported as "WAP".
                        default:
                            // 中国移动 联通 电信 三种3G制式
                            String subtypeName = networkInfo.getSubtypeName();
                            if ("TD-SCDMA".equalsIgnoreCase(subtypeName)
                                    || "WCDMA".equalsIgnoreCase(subtypeName)
                                    || "CDMA2000".equalsIgnoreCase(subtypeName)) {
                                return "3G";
                            }
                            return "WAP";
                    }
                } else {
                    return "NETWORK UNAVAILABLE";
                }
            }
            return "NETWORK UNAVAILABLE";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Cached after the first non-empty read of "oaid" from the "analysis_sp_name" store.
     */
    public static String getOaid(Context context) {
        if (TextUtils.isEmpty(mOaid)) {
            BCoreLog.d("DeviceInfo mOaid 为空");
            mOaid = SPTools.getString(context, "analysis_sp_name", "oaid");
        }
        return mOaid;
    }

    /**
     * getSimOperator gives the SIM's MCC+MNC digits, or an empty string when no SIM is ready. A
     * null service is caught and leaves "".
     */
    public static String getOperator(Context context) {
        String result = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            result = manager.getSimOperator();

            BCoreLog.d("DeviceInfo 运营商编码==" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Asks the MelleRel bridge for the value under key "opid". What the bridge returns, including
     * null, is passed through unchanged.
     */
    public static String getOpid() {
        Map<String, Object> map = new HashMap<>();
        map.put("key", "opid");
        String opId = MelleRel.invokeString("elvano", "getValue", map);
        BCoreLog.d("DeviceInfo opId==" + opId);
        return opId;
    }

    /**
     * Constant platform name with no runtime check.
     */
    public static String getOs() {
        return "Android";
    }

    public static String getOsver() {
        String result = android.os.Build.VERSION.RELEASE;
        BCoreLog.d("DeviceInfo 操作系统版本==" + result);
        return result;
    }

    /**
     * Always "", so process_name in the report is empty.
     */
    public static String getPName(Context context) {

        return "";
    }

    public static String getPackageName(Context context) {
        String result = context.getPackageName();
        BCoreLog.d("DeviceInfo app包名==" + result);
        return result;
    }

    /**
     * Builds a five-character flag string in a fixed order: storage write, phone state, camera,
     * audio, fine location. For example "11000" means only the first two are granted. Below API 23
     * permissions are granted at install, so every position is "1".
     */
    public static String getPermission(Context context) {
        StringBuilder builder = new StringBuilder();
        String result = "";
        try {
            // WRITE_EXTERNAL_STORAGE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    builder.append("0");
                } else {
                    builder.append("1");
                }
            } else {
                builder.append("1");
            }
            // READ_PHONE_STATE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    builder.append("0");
                } else {
                    builder.append("1");
                }
            } else {
                builder.append("1");
            }
            // CAMERA
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    builder.append("0");
                } else {
                    builder.append("1");
                }
            } else {
                builder.append("1");
            }
            // RECORD_AUDIO
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    builder.append("0");
                } else {
                    builder.append("1");
                }
            } else {
                builder.append("1");
            }
            // ACCESS_FINE_LOCATION
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    builder.append("0");
                } else {
                    builder.append("1");
                }
            } else {
                builder.append("1");
            }
            BCoreLog.d("DeviceInfo permission==" + builder.toString());
            result = builder.toString();

        } catch (Exception e) {
            e.printStackTrace();
            BCoreLog.d("DeviceInfo 获取权限崩溃==");
            return "";
        }
        return result;
    }

    /**
     * Physical size in inches is pixels divided by pixels per inch: 2340 px at a ydpi of 400 gives
     * 5.85. xdpi and ydpi are reported by the device and may be rounded, so the result is
     * approximate.
     */
    private static String getPhysicalHeight(Activity activity) {
        float ydpi = activity.getResources().getDisplayMetrics().ydpi;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        float physicalHeight = height / ydpi;
        BCoreLog.d("DeviceInfo physical_height==" + physicalHeight);
        return String.valueOf(physicalHeight);
    }

    private static String getPhysicalWidth(Activity activity) {
        float xdpi = activity.getResources().getDisplayMetrics().xdpi;
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        float physicalWidth = width / xdpi;
        BCoreLog.d("DeviceInfo physical_width==" + physicalWidth);
        return String.valueOf(physicalWidth);
    }

    /**
     * Always 0, so process_id in the report is "0".
     */
    public static int getPid(Context context) {

        return 0;
    }

    /**
     * Each getProp getter reads one system property through SystemPropertiesProxy and returns
     * whatever it gives, including an empty value when the property is unset.
     */
    public static String getPropBootSerialno(Context context) {
        String result = "";

        result = SystemPropertiesProxy.get(context, "ro.boot.serialno");
        BCoreLog.d("DeviceInfo boot.serialno==" + result);
        return result;
    }

    public static String getPropDebugable(Context context) {
        String result = "";

        result = SystemPropertiesProxy.get(context, "ro.debuggable");
        BCoreLog.d("DeviceInfo ro.Debug==" + result);
        return result;
    }

    public static String getPropNetworkType(Context context) {
        String result = "";

        result = SystemPropertiesProxy.get(context, "gsm.network.type");
        BCoreLog.d("DeviceInfo network.type==" + result);
        return result;
    }

    public static String getPropSerialno(Context context) {
        String result = "";

        result = SystemPropertiesProxy.get(context, "ro.serialno");
        BCoreLog.d("DeviceInfo serialno==" + result);
        return result;
    }

    public static String getPropSimState(Context context) {
        String result = "";

        result = SystemPropertiesProxy.get(context, "gsm.sim.state");
        BCoreLog.d("DeviceInfo sim.state==" + result);
        return result;
    }

    /**
     * Reads persist.sys.country the same way; deviceInfo takes the country from the JVM locale
     * instead.
     */
    public static String getPropSysCountry(Context context) {
        String result = "";

        result = SystemPropertiesProxy.get(context, "persist.sys.country");
        BCoreLog.d("DeviceInfo sys.country==" + result);
        return result;
    }

    public static String getPropSysLanguage(Context context) {
        String result = "";

        result = SystemPropertiesProxy.get(context, "persist.sys.language");
        BCoreLog.d("DeviceInfo sys.language==" + result);
        return result;
    }

    public static String getPropUsbState(Context context) {
        String result = "";

        result = SystemPropertiesProxy.get(context, "sys.usb.state");
        BCoreLog.d("DeviceInfo usb.state==" + result);
        return result;
    }

    /**
     * Reads the JVM-wide http.proxyHost and http.proxyPort properties, not the device Wi-Fi proxy.
     * A host with no port set gives "host:null", and no host gives "".
     */
    public static String getProxy() {
        String result = "";

        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");

        if (!TextUtils.isEmpty(proxyHost)) {
            BCoreLog.d("DeviceInfo 代理信息==" + proxyHost + ":" + proxyPort);
            result = proxyHost + ":" + proxyPort;
        }
        return result;
    }

    /**
     * densityDpi is a density bucket such as 320 or 480, not the measured xdpi or ydpi used for
     * the physical size.
     */
    public static int getScreenDpi(Context context) {
        int density = context.getResources().getDisplayMetrics().densityDpi;
        BCoreLog.d("DeviceInfo 屏幕Dpi==" + density);
        return density;
    }

    /**
     * Pixel sizes reflect the current orientation, so width and height swap when the screen
     * rotates.
     */
    public static int getScreenHeight(Context context) {
        int height = context.getResources().getDisplayMetrics().heightPixels;
        BCoreLog.d("DeviceInfo 屏幕高==" + height);
        return height;
    }

    public static int getScreenWidth(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        BCoreLog.d("DeviceInfo 屏幕宽==" + width);
        return width;

    }

    /**
     * A fixed version literal; change it here when the reported SDK version must change.
     */
    public static String getSdkVersion(Context context) {
        String result = "1.0.6";
        BCoreLog.d("DeviceInfo sdk版本==" + result);
        return result;
    }

    /**
     * Always "", so sensor_info in the report is empty.
     */
    public static String getSensorList(Context context) {
        return "";
    }

    /**
     * Produces {"simulator_brand": first entry} only when CheckSimulator flags the device and
     * returns a non-empty list; otherwise, or on any failure, it returns "". Entries after the
     * first are ignored.
     */
    private static String getSimulatorInfo(Activity activity) {
        String result = "";
        try {
            if (CheckSimulator.isSimulator(activity)) {
                List<String> infos = CheckSimulator.getSimulatorInfo(activity);
                BCoreLog.d("DeviceInfo getSimulatorInfo==" + infos.toString());
                if (infos.size() > 0) {
                    JSONObject json = new JSONObject();
                    json.put("simulator_brand", infos.get(0)); //模拟器品牌
                    return json.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Cached after the first non-empty read of the stored id from the "elvano_device_id_sp_name"
     * store.
     */
    public static String getSmid(Context context) {
        if (TextUtils.isEmpty(mSmId)) {
            BCoreLog.d("DeviceInfo mSmId 为空");
            mSmId = SPTools.getString(context, "elvano_device_id_sp_name", "shumei_id");
        }
        return mSmId;
    }

    /**
     * Total capacity is block count times block size. Unlike getAvailSpace, the StatFs
     * construction is guarded here, so a bad path gives 0 instead of throwing.
     */
    public static long getSpace(String filePath) {
        long totalSpace = 0L;

        try {
            StatFs statFs = new StatFs(filePath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long size = statFs.getBlockSizeLong();
                long blocks = statFs.getBlockCountLong();
                totalSpace = blocks * size;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalSpace;
    }

    public static String getSsid(Context context) {
        String ssid = "";
        try {

            // As in getBssid, the application context is used to obtain WifiManager.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifi.getConnectionInfo();
            ssid = wifiinfo.getSSID();
            BCoreLog.d("DeviceInfo wifi名称==" + ssid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * The API 18 guard matches getSpace's own check, so below API 18 the result stays "" instead
     * of "0".
     */
    public static String getTotalSpace(Context context) {
        String result = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
            long space = 0L;
            space = getSpace(sdcard);
            result = String.valueOf(space);
            BCoreLog.d("DeviceInfo 总空间==" + result);
        }

        return result;
    }

    /**
     * Uses the int versionCode field. If the package lookup fails, the result stays 0 and
     * deviceInfo reports app_ver "0".
     */
    public static int getVersionCode(Context context) {
        int result = 0;

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result = pi.versionCode;
            BCoreLog.d("DeviceInfo APP版本==" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Wraps checkPkg, which always returns false, so this always reports "0".
     */
    public static String getVirtual(Context cont) {
        Boolean result = checkPkg(cont);
        BCoreLog.d("DeviceInfo 多开检测==" + result);

        return result ? "1" : "0";
    }

    /**
     * Converts WifiInfo's packed address with intToIp.
     */
    public static String getWifiIp(Context context) {
        String ip = "";

        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifi.getConnectionInfo();
            ip = intToIp(wifiinfo.getIpAddress());
            BCoreLog.d("DeviceInfo wifi热点的IP地址==" + ip);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Cached after the first non-empty read of "elvano_id" from the "yzid_sp_name" store.
     * deviceInfo sends the same value as both client_id and elvano_id.
     */
    public static String getYzid(Context context) {
        if (TextUtils.isEmpty(mYzId)) {
            BCoreLog.d("DeviceInfo mYzId 为空");
            mYzId = SPTools.getString(context, "yzid_sp_name", "elvano_id");
        }
        return mYzId;
    }

    /**
     * Used below API 23, where the public adapter getter returns the hardware address. A device
     * without Bluetooth has a null default adapter and returns "".
     */
    public static String getabtmac(Context context) {
        String abtmac = "";
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                abtmac = bluetoothAdapter.getAddress();
                BCoreLog.d("DeviceInfo 蓝牙地址==" + abtmac);
                return abtmac;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将 int 类型的 ip 转成 xxx.xxx.xxx.xxx 的形式
     *
     * @param addr integer类型ip地址
     * @return xxx.xxx.xxx.xxx ip地址
     */
    public static String intToIp(int addr) {
        // The low byte becomes the first octet, matching WifiInfo's byte order: 0x0101A8C0 gives
        // 192.168.1.1. Masking with 0xFF after the signed shift keeps the top octet in 0 to 255
        // even when addr is negative.
        return (addr & 0xFF) + "." + ((addr >> 8) & 0xFF) + "." + ((addr >> 16) & 0xFF) + "." + (addr >> 24 & 0xFF);
    }

    /**
     * Reports "1" when any up interface that has at least one address is named tun0, tun1 or ppp0,
     * the usual names for VPN tunnels. Interfaces with other names are not detected, and a failure
     * while listing interfaces gives "0".
     */
    public static String isInVPN() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (networkInterface.isUp()) {
                    if (networkInterface.getInterfaceAddresses().size() == 0)
                        continue;
                    // Only exact name matches count; a tunnel named tun2, for example, is not
                    // counted.
                    if (networkInterface.getName().equals("tun0") || networkInterface.getName().equals("tun1") || networkInterface.getName().equals("ppp0")) {
                        BCoreLog.d("DeviceInfo isInVPN==");
                        return "1";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Only CheckSimulator's boolean is used here; getSimulatorInfo calls it again separately.
     */
    private static String isSimulator(Activity activity) {
        return CheckSimulator.isSimulator(activity) ? "1" : "0";
    }

    /**
     * 是否开启模拟位置权限
     */
    public static String mockLoc(Context context) {
        // android 6.0 以下通过Setting.Secure
        boolean canMockPosition = false;
        // Up to API 22, mock locations are a global secure setting, so a single read decides the
        // result.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            canMockPosition = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0;
        } else {
            // From API 23, mock locations are allowed only for the app selected in developer
            // options. The probe adds, enables, updates, disables and removes a test GPS provider,
            // and getting through every step means this app may mock locations.
            try {
                LocationManager locationManager = (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);
                LocationProvider provider = locationManager
                        .getProvider(LocationManager.GPS_PROVIDER);
                // The test provider copies the real GPS provider's properties when one exists, and
                // uses fixed fine-accuracy, high-power defaults otherwise.
                if (provider != null) {
                    locationManager.addTestProvider(provider.getName()
                            , provider.requiresNetwork()
                            , provider.requiresSatellite()
                            , provider.requiresCell()
                            , provider.hasMonetaryCost()
                            , provider.supportsAltitude()
                            , provider.supportsSpeed()
                            , provider.supportsBearing()
                            , provider.getPowerRequirement()
                            , provider.getAccuracy());
                } else {
                    locationManager.addTestProvider(
                            LocationManager.GPS_PROVIDER, true, true, false,
                            false, true, true, true, Criteria.POWER_HIGH, Criteria.ACCURACY_FINE);
                }
                locationManager.setTestProviderEnabled(
                        LocationManager.GPS_PROVIDER, true);
                locationManager.setTestProviderStatus(
                        LocationManager.GPS_PROVIDER, LocationProvider.AVAILABLE,
                        null, System.currentTimeMillis());
                locationManager
                        .setTestProviderEnabled(LocationManager.GPS_PROVIDER,
                                false);
                locationManager
                        .removeTestProvider(LocationManager.GPS_PROVIDER);
                // Reached only when none of the calls above threw.
                canMockPosition = true;
            } catch (SecurityException e) {
            }
        }
        return canMockPosition ? "1" : "0";
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery state
     * right after registration and again on each change. setBattery is the only writer of the
     * cached battery text.
     */
    public static void registerBattery(Context context, BatInfoReceiver receiver) {
        if (context == null) {
            BCoreLog.d("DeviceInfo registerBattery context为空");
            return;
        } else {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED); // 监听电池变化
            context.registerReceiver(receiver, intentFilter);  //注册电池广播
            BCoreLog.d("DeviceInfo registerBattery 已调用");
        }
    }

    /**
     * Detaching must run on the UI thread, so the removal is posted. A view that was never
     * attached has no parent and is left alone.
     */
    static void removeView(Activity activity, final GLSurfaceView view) {
        if (activity == null || view == null) {
            return;
        }
        try {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ViewParent parent = view.getParent();
                    if (parent != null) {
                        if (parent instanceof ViewGroup) {
                            ViewGroup viewGroup = (ViewGroup) parent;
                            viewGroup.removeView(view);
                        }

                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty input is ignored, so the last non-empty battery text survives.
     */
    public static void setBattery(String battery) {
        if (!TextUtils.isEmpty(battery))
            DeviceInfoUtil.mBattery = battery;
    }

    /**
     * Pair each registerBattery with this call on the same context. Unregistering a receiver that
     * is not registered throws IllegalArgumentException, which is not caught here.
     */
    public static void unRegisterBattery(Context context, BatInfoReceiver receiver) {
        if (context == null) {
            BCoreLog.d("DeviceInfo unRegisterBattery context为空");
            return;
        } else if (receiver != null)
            context.unregisterReceiver(receiver);    //注销电池广播监听
    }

}
