/*
 * Collects device, system and network details, caches them in one shared DeviceInfo instance and
 * turns them into JSON reports. Most getters read a value through Tools on first use, keep it in a
 * field and reuse it, so a Context must be set (setContext, or any toJson* or network-config call)
 * before the Context-based values can be filled. getNetWorkConfig runs ping, IP and routing probes
 * on a background executor and stores the results in package fields. toJsonNetData later reads
 * those fields. The toJson, toJson2 and toJsonNetData builders send only a small set of fields
 * unless AnalysisSDK reports that HTTP reporting is enabled.
 */
package com.elvano.analysis.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.elvano.analysis.AnalysisLog;
import com.elvano.analysis.AnalysisSDK;
import com.elvano.analysis.callback.OnNetConfigCallback;
import com.elvano.analysis.callback.OnNewNetConfigCallback;
import com.elvano.analysis.internal.executor.NetworkExecutor;
import com.elvano.analysis.yzid.YZIDUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holder of device facts; callers reach it through getInstance, and every toJson* call
 * overwrites the shared mContext with the Context it is given.
 */
public class DeviceInfo {
    /**
     * Package-visible network results. The executor thread in getNetWorkConfig or the Tools
     * listeners write them, and toJsonNetData reads them; they stay null until a network-config
     * run has filled them.
     */
    String signalLevel;
    String ipOut;
    String routings;
    String ipInfo;
    String pingInfo;
    /**
     * Cached values below follow one pattern: a getter fills the field on first use. Null-checked
     * getters that fall back to "" stop retrying after the first attempt made with a Context,
     * while isEmpty-checked getters query again whenever the cache is "".
     */
    private String androidId;
    private String imei;
    private String root;
    private String factory;
    private String model;
    private String os;
    private String resolution;
    private String totalRomSize;
    private String availableRomSize;
    private String totalMemSize;
    private String availableMemSize;
    private String isVpnUsed;
    String googleId;
    private String packageName;
    private String version;
    private String deviceName;
    private String netOperator;
    private String isNotification;
    private String deviceCookie;
    private String deviceId;
    private String phone;
    private String cpsid;

    private String newDeviceId;

    /**
     * Starts as "" so that isSimulator treats empty as "not yet computed"; after detection it
     * holds "1" or "0".
     */
    private String mIsSimulator = "";
    private String isHarmonyOS;
    /**
     * 网络信号强度
     */
    String netDbm = "0";
    /**
     * Shared by all getters; every method that receives a Context replaces it, so the last
     * caller's Context is used for later lazy lookups.
     */
    private Context mContext;
    /**
     * Runs the network probes of getNetWorkConfig and getNewNetWorkConfig off the calling thread.
     */
    private Executor networkConfigExecutor = new NetworkExecutor();

    /**
     * The nested InstanceImpl holder creates the instance when this method first loads it, and JVM
     * class initialisation makes every caller get that same object.
     */
    public static final DeviceInfo getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Package-private so code outside the package goes through getInstance.
     */
    DeviceInfo() {
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Queries again while the cache is null or "", so a failed or context-less first call does not
     * fix an empty value.
     */
    public String getImei() {
        if (imei == null || "".equals(imei)) {
            if (mContext != null) {
                imei = Tools.getPhoneImei(mContext);
            }
        }
        return imei;
    }

    /**
     * Always returns "", so every report's phone_number field is empty.
     */
    private String getPhone() {
        return "";
    }

    /**
     * Not cached; it is read fresh on each call and yields "" without a Context or when Tools
     * returns null.
     */
    public String getNetType() {
        String netType = "";
        if (mContext != null) {
            netType = Tools.getNetworkType(mContext);
            if (netType == null) {
                netType = "";
            }
        }
        return netType;
    }

    /**
     * Does nothing when context is null, and then the callback is never invoked. Otherwise the
     * probes run in order on the executor thread, and the callback fires on that thread.
     */
    public void getNetWorkConfig(Context context, final String host, final OnNetConfigCallback callback) {
        if (context != null) {
            this.mContext = context;
            networkConfigExecutor.execute(new Runnable() {
                public void run() {
                    // Unlike getNewNetWorkConfig, this assigns the field, which is what
                    // toJsonNetData later emits as ping_info.
                    pingInfo = getPingInfo(host);
                    ipInfo = getIpInfo();
                    routings = getRoutings();
                    getIPAndLocalDNS();
                    getSignalLevel();
                    // Fires right after the calls above return. ipOut and signalLevel are set from
                    // listeners, so they hold fresh values here only if those listeners have
                    // already run.
                    if (callback != null) {
                        callback.onResult();
                    }
                }
            });
        }
    }

    /**
     * Same probe sequence as getNetWorkConfig, but the ping result is handed to the callback
     * instead of being stored.
     */
    public void getNewNetWorkConfig(Context context, final String host, final OnNewNetConfigCallback callback) {
        if (context != null) {
            this.mContext = context;
            networkConfigExecutor.execute(new Runnable() {
                public void run() {
                    // A local variable shadows the pingInfo field, so this run leaves the field
                    // untouched and toJsonNetData keeps whatever an earlier getNetWorkConfig
                    // stored.
                    String pingInfo = getPingInfo(host);
                    ipInfo = getIpInfo();
                    routings = getRoutings();
                    getIPAndLocalDNS();
                    getSignalLevel();
                    if (callback != null) {
                        callback.onResult(pingInfo);
                    }
                }
            });
        }
    }

    /**
     * @return 手机网络运营商信息
     */
    public String getNetOperator() {
        // Uses isEmpty, so an operator string that came back empty is looked up again on the next
        // call.
        if (TextUtils.isEmpty(netOperator)) {
            if (mContext != null) {
                netOperator = Tools.getNetOperator(mContext);
                if (netOperator == null) {
                    netOperator = "";
                }
            }
        }
        return netOperator;
    }

    /**
     * @return 器件品牌，系列
     */
    public String getModel() {
        // Needs no Context. A null from Tools is cached as "", so the lookup runs only once.
        if (model == null) {
            model = Tools.getBrand();
            if (model == null) {
                model = "";
            }
        }
        return model;
    }

    /**
     * @return 器件品牌
     */
    public String getFactory() {
        if (factory == null) {
            factory = Tools.getFactory();
            if (factory == null) {
                factory = "";
            }
        }
        return factory;
    }

    /**
     * @return root检查结果 1 手机已经root了，0，是未root
     */
    public String getRoot() {
        // Cached as "1" or "0" the first time and never re-checked for the life of the process.
        if (root == null) {
            root = Tools.isRootSystem() ? "1" : "0";
        }
        return root;
    }

    /**
     * @return 安卓系统版本号
     */
    public String getOs() {
        // No null fallback here: if Tools returns null the field stays null and the next call
        // tries again.
        if (os == null) {
            os = Tools.getAndroidVerion();
        }
        return os;
    }

    /**
     * @return 屏幕分辨率
     */
    public String getResolution() {
        if (resolution == null) {
            if (mContext != null) {
                resolution = Tools.getResolution(mContext);
            }
        }
        return resolution;
    }

    /**
     * @return 手机内存总量
     */
    public String getTotalMemSize() {
        // Total sizes use a null check because they are fixed for the device. The available-size
        // getters below use isEmpty instead, so they retry whenever their value is empty.
        if (totalMemSize == null) {
            if (mContext != null) {
                totalMemSize = Tools.getMemTotalSize(mContext);
                if (totalMemSize == null) {
                    totalMemSize = "";
                }
            }
        }
        return totalMemSize;
    }

    /**
     * @return 手机可用内存
     */
    public String getAvailableMemSize() {
        // Once a non-empty value is cached it is returned unchanged, so the reported available
        // memory is the first successful reading, not a live one.
        if (TextUtils.isEmpty(availableMemSize)) {
            if (mContext != null) {
                availableMemSize = Tools.getMemAvailableSize(mContext);
                if (availableMemSize == null) {
                    availableMemSize = "";
                }
            }
        }
        return availableMemSize;
    }

    /**
     * @return 手机ROM(存储空间)总量
     */
    public String getTotalRomSize() {
        if (totalRomSize == null) {
            if (mContext != null) {
                totalRomSize = Tools.getRomTotalSize(mContext);
                if (totalRomSize == null) {
                    totalRomSize = "";
                }
            }
        }
        return totalRomSize;
    }

    /**
     * @return 手机可用ROM(存储空间)
     */
    public String getAvailableRomSize() {
        if (TextUtils.isEmpty(availableRomSize)) {
            if (mContext != null) {
                availableRomSize = Tools.getRomAvailableSize(mContext);
                if (availableRomSize == null) {
                    availableRomSize = "";
                }
            }
        }
        return availableRomSize;
    }

    /**
     * @return 设备名称
     */
    public String getDeviceName() {
        if (deviceName == null) {
            if (mContext != null) {
                deviceName = Tools.getDeviceUser(mContext);
                if (deviceName == null) {
                    deviceName = "";
                }
            }
        }
        return deviceName;
    }

    /**
     * @return 包名
     */
    public String getPackageName() {
        // Stays null without a Context, and in that case the next call with a Context fills it.
        if (packageName == null) {
            if (mContext != null) {
                packageName = Tools.getPackageName(mContext);
            }
        }
        return packageName;
    }

    /**
     * @return 版本号
     */
    public String getVersion() {
        if (version == null) {
            if (mContext != null) {
                version = Tools.getVersionName(mContext);
            }
        }
        return version;
    }

    /**
     * Wraps the identifier from YZIDUtils in fixed markers; for an id "abc" the result is
     * "0_abc_0".
     */
    private String getDeviceId() {
        if (deviceId == null) {
            if (mContext != null) {
                deviceId = "0_" + YZIDUtils.getANDROID_ID(mContext) + "_0";
            }
        }
        return deviceId;
    }

    /**
     * Read through Tools, a separate path from the YZIDUtils value that getDeviceId and
     * getNewDeviceId use.
     */
    public String getAndroidId() {
        if (androidId == null) {
            if (mContext != null) {
                androidId = Tools.getANDROID_ID(mContext);
            }
        }
        return androidId;
    }

    /**
     * Same YZIDUtils source as getDeviceId, but without the "0_" and "_0" wrapping.
     */
    private String getNewDeviceId() {
        if (newDeviceId == null) {
            if (mContext != null) {
                newDeviceId = YZIDUtils.getANDROID_ID(mContext);
            }
        }
        return newDeviceId;
    }

    /**
     * Returns whatever googleId holds when getGoogleAdId returns. If the listener fires later, the
     * first call yields null and a later call returns the delivered id.
     */
    private String getGoogleId() {
        if (googleId == null) {
            if (mContext != null) {
                Tools.getGoogleAdId(mContext, new OnGoogleAdIdListener() {
                    @Override
                    public void onResult(String result) {
                        googleId = result;
                    }
                });
            }
        }
        return googleId;
    }

    private String getDeviceCookie() {
        if (deviceCookie == null) {
            if (mContext != null) {
                deviceCookie = Tools.getDeviceCookie(mContext);
                if (deviceCookie == null) {
                    deviceCookie = "";
                }
            }
        }
        return deviceCookie;
    }

    /**
     * 推送通知是否开启
     */
    public String getIsNotify() {
        // Yields null when called without a Context before any value was cached; otherwise the
        // first result is kept as "1" or "0".
        if (TextUtils.isEmpty(isNotification)) {
            if (mContext != null) {
                isNotification = Tools.isNotificationEnabled(mContext) ? "1" : "0";
            }
        }
        return isNotification;
    }

    /**
     * 是否使用了vpn
     */
    public String getIsVpn() {
        // Needs no Context and is cached after the first check, so a VPN switched on later is not
        // reflected.
        if (TextUtils.isEmpty(isVpnUsed)) {
            isVpnUsed = Tools.isVpnUsed() ? "1" : "0";
        }
        return isVpnUsed;
    }

    /**
     * 是否使用了HarmonyOS(鸿蒙系统)
     */
    public String isHarmonyOS() {
        if (TextUtils.isEmpty(isHarmonyOS)) {
            isHarmonyOS = Tools.isHarmonyOS() ? "1" : "0";
        }
        return isHarmonyOS;
    }

    /**
     * 是否使用了模拟器
     */
    public String isSimulator() {
        // Without a Context it returns the current cache, which is "" before the first detection.
        if (mContext == null || !TextUtils.isEmpty(mIsSimulator)) {
            return mIsSimulator;
        }
        // Builds a dial intent and asks the PackageManager whether any activity can handle it. A
        // device with no dialer counts as a simulator below.
        Intent dialIntent = new Intent();
        dialIntent.setData(Uri.parse("tel:" + "1234567899"));
        dialIntent.setAction(Intent.ACTION_DIAL);
        boolean isDialable = dialIntent.resolveActivity(mContext.getPackageManager()) != null;
        //是使用模拟器
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("MuMu")
                || Build.MODEL.contains("virtual")
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT) || !isDialable) {
            // Any single match among the build-property markers, or a failed dial resolution, is
            // enough to flag "1".
            mIsSimulator = "1";
        } else {
            mIsSimulator = "0";
        }
        return mIsSimulator;
    }

    /**
     * 语言
     */
    public String getLanguage() {
        return Tools.getLanguage();
    }

    /**
     * 当前电池剩余
     */
    private String getBatteryRemain() {
        return Tools.getBattery();
    }

    /**
     * IP 和 本地DNS
     */
    public void getIPAndLocalDNS() {
        // ipOut is set only when the listener delivers a JSON string. If parsing fails, the
        // previous ipOut is kept and the exception is only printed.
        Tools.getIPAndLocalDNS(new OnDNSListener() {
            @Override
            public void setDnsCallback(String dnsCallback) {
                try {
                    JSONObject object = new JSONObject(dnsCallback);
                    // optString yields "" when wan_address is missing, so ipOut becomes "" rather
                    // than null in that case.
                    ipOut = object.optString("wan_address");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 网络信号等级
     */
    public void getSignalLevel() {
        if (mContext != null) {
            // No Context means no query, and signalLevel keeps its previous value.
            Tools.getNetSignal(mContext, new DbmCallback() {
                @Override
                public void onNetDbm(String strDbm) {
                    signalLevel = strDbm;
                }
            });
        }
    }

    /**
     * Returns netDbm as it stands when getNetworkDbm returns, which is the default "0" or an older
     * reading unless the listener has already run.
     */
    private String getNetDbm() {
        Tools.getNetworkDbm(mContext, new DbmCallback() {
            @Override
            public void onNetDbm(String strDbm) {
                netDbm = strDbm;
            }
        });
        return netDbm;
    }

    /**
     * MD5 摘要，返回32位十六进制字符串
     */
    public String md5Decode32(String content) {
        // Empty input returns "" instead of the MD5 of an empty string; content must be non-null,
        // because isEmpty is called on it directly.
        if (content.isEmpty()) {
            return "";
        }
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(content.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // toHexString drops leading zeros, so a byte 0x0A would give "a". The extra "0"
                // pads it to "0a", and the 16 digest bytes always give 32 hex characters.
                if ((b & 0xFF) < 0x10) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 or UTF-8 is unavailable; callers then get "" instead of an
        // exception.
        return "";
    }

    public String getCpsid() {
        // Null-checked, so without a Context it stays null and toJson reports idfv as null until a
        // Context is present.
        if (cpsid == null) {
            if (mContext != null) {
                cpsid = Tools.getYZCpsId(mContext);
            }
        }
        return cpsid;
    }

    /**
     * IP详情
     */
    final String getIpInfo() {
        return Tools.getIpDetail();
    }

    /**
     * IP 路由
     */
    final String getRoutings() {
        return Tools.getEthernetRouteIpAddress();
    }

    /**
     * Ping返回结构
     *
     * @param url 地址
     */
    final String getPingInfo(String url) {
        // Pings the given host and then a fixed public address, each with the argument 10. Both
        // calls run before the branch, so this method blocks for both pings.
        JSONArray jsonArray = new JSONArray();
        String domesticDomain = url;
        String domesticData = Tools.getPingInfo(10, domesticDomain);
        String foreignDomain = "8.8.8.8";
        String foreignData = Tools.getPingInfo(10, foreignDomain);
        if (AnalysisSDK.getInstance().isForeign) {
            try {
                JSONObject domesticObj = new JSONObject();
                domesticObj.put("host", domesticDomain);
                domesticObj.put("data", domesticData);
                jsonArray.put(domesticObj);
                JSONObject foreignObj = new JSONObject();
                foreignObj.put("host", foreignDomain);
                foreignObj.put("data", foreignData);
                jsonArray.put(foreignObj);
                return jsonArray.toString();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject domesticObj = new JSONObject();
                domesticObj.put("host", domesticDomain);
                domesticObj.put("data", domesticData);
                jsonArray.put(domesticObj);
                JSONObject foreignObj = new JSONObject();
                foreignObj.put("host", foreignDomain);
                foreignObj.put("data", foreignData);
                jsonArray.put(foreignObj);
                return jsonArray.toString();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Returned only when building the JSON throws.
        return "";
    }

    /**
     * With a null context it returns the serialization of an empty object and does not touch
     * mContext.
     */
    public String toJson(Context context) {
        String json;
        com.elvano.android.framework.json.JSONObject data = new com.elvano.android.framework.json.JSONObject();
        if (context == null) {
            json = data.toJSONString();
            return json;
        }
        // Must happen before the getters run, because the lazy lookups below read mContext.
        mContext = context;
        // When HTTP reporting is off, only idfv is sent and no other device attribute is
        // collected.
        if (!AnalysisSDK.getInstance().isHttpReport) {
            data.put("idfv", getCpsid());
            AnalysisLog.e("DeviceInfo", "用户未授权，不采集设备相关信息(toJson)!");
            json = data.toJSONString();
        } else {
            data.put("new_device_id", getNewDeviceId()); //新的设备ID
            data.put("device_id", getDeviceId());
            data.put("device_name", getDeviceName());
            data.put("device_cookie", getDeviceCookie());
            data.put("os", getOs());
            data.put("package_name", getPackageName());
            data.put("version", getVersion());
            data.put("model", getModel());
            data.put("factory", getFactory());
            data.put("resolution", getResolution());
            data.put("total_disk_size", getTotalRomSize());
            data.put("total_mem_size", getTotalMemSize());
            // getPhone always yields "", so this key is present but empty.
            data.put("phone_number", getPhone());
            data.put("jailbreak", getRoot());
            data.put("idfv", getCpsid());

            data.put("net_type", getNetType());
            data.put("net_operator", getNetOperator());
            data.put("language", getLanguage());  //语言
            data.put("is_notify", getIsNotify());
            data.put("is_vpn", getIsVpn());
            data.put("battery_remain", getBatteryRemain());
            data.put("available_disk_size", getAvailableRomSize());
            data.put("available_mem_size", getAvailableMemSize());
            json = data.toJSONString();
        }
        return json;
    }

    /**
     * Same device fields as toJson, plus behaviour-report fields and a tag. The consent-off branch
     * still sends the language and version along with blank placeholders.
     */
    public String toJson2(Context context) {
        String json;
        com.elvano.android.framework.json.JSONObject data = new com.elvano.android.framework.json.JSONObject();
        if (context == null) {
            json = data.toJSONString();
            return json;
        }
        mContext = context;
        if (!AnalysisSDK.getInstance().isHttpReport) {
            data.put("idfv", getCpsid());
            // Seconds since the epoch as a string; for example 12345678 ms becomes "12345".
            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // Location, system language, client IP and ad fields are always sent as "", in both
            // branches.
            data.put("country", "");
            data.put("city", "");
            data.put("language_device", getLanguage());  //语言
            data.put("game_version", getVersion());
            data.put("language_sys", "");
            data.put("client_ip", "");
            data.put("ad_id", "");
            data.put("ad_agent", "");
            data.put("ad_source", "");

            data.put("tag", "collect_sdk_behavior_data");
            AnalysisLog.e("DeviceInfo", "用户未授权，不采集设备相关信息(toJson2)!");
            json = data.toJSONString();
        } else {
            data.put("new_device_id", getNewDeviceId()); //新的设备ID
            data.put("device_id", getDeviceId());
            data.put("device_name", getDeviceName());
            data.put("device_cookie", getDeviceCookie());
            data.put("os", getOs());
            data.put("package_name", getPackageName());
            data.put("version", getVersion());
            data.put("model", getModel());
            data.put("factory", getFactory());
            data.put("resolution", getResolution());
            data.put("total_disk_size", getTotalRomSize());
            data.put("total_mem_size", getTotalMemSize());
            data.put("phone_number", getPhone());
            data.put("jailbreak", getRoot());
            data.put("idfv", getCpsid());

            data.put("net_type", getNetType());
            data.put("net_operator", getNetOperator());
            data.put("language", getLanguage());  //语言
            data.put("is_notify", getIsNotify());
            data.put("is_vpn", getIsVpn());
            data.put("battery_remain", getBatteryRemain());
            data.put("available_disk_size", getAvailableRomSize());
            data.put("available_mem_size", getAvailableMemSize());

            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("country", "");
            data.put("city", "");
            data.put("language_device", getLanguage());  //语言
            data.put("game_version", getVersion());
            data.put("language_sys", "");
            data.put("client_ip", "");
            data.put("ad_id", "");
            data.put("ad_agent", "");
            data.put("ad_source", "");

            data.put("tag", "collect_sdk_behavior_data");
            json = data.toJSONString();
        }
        return json;
    }

    /**
     * Fills and returns the caller's JSONObject rather than a new one. There is no consent or
     * null-context check here, and a JSONException leaves the keys already put in place.
     */
    public JSONObject toJsonFunnel(Context context, JSONObject data) {
        // getters below use this Context. isSimulator and the Context-free getters still run with
        // a null Context, while the Context-based ones cache nothing.
        mContext = context;
        try {
            data.put("os_type", "Android");
            data.put("os_version", Tools.getAndroidVerion());
            data.put("package_name", Tools.getPackageName(mContext));
            data.put("client_version", AnalysisSDK.getInstance().getVersion());

            // Identifiers are gathered into this nested object, then stored as a string under
            // device_id.
            JSONObject device_id = new JSONObject();

            // Unlike the toJson* builders, this adds the HarmonyOS and simulator flags and takes
            // the country from the default Locale.
            data.put("is_harmony_os", isHarmonyOS());
            data.put("is_simulator", isSimulator());
            data.put("language", getLanguage());  //语言
            data.put("country", Locale.getDefault().getCountry());
            data.put("is_vpn", getIsVpn());

            data.put("available_disk_size", getAvailableRomSize());
            data.put("total_disk_size", getTotalRomSize());
            data.put("available_mem_size", getAvailableMemSize());
            data.put("total_mem_size", getTotalMemSize());

            data.put("model", getModel());
            data.put("factory", getFactory());
            data.put("resolution", getResolution());

            data.put("device_name", getDeviceName());
            data.put("net_type", getNetType());

            data.put("net_operator", getNetOperator());
            data.put("package_version", getVersion());

            // elvano_id and client_id both come from getElvanoId and so carry the same value.
            device_id.put("elvano_id", OpenIdUtils.getInstance().getElvanoId(mContext));
            device_id.put("shumei_id", OpenIdUtils.getInstance().getShumeiId(mContext));
            // Read fresh from Tools on each call, not cached in a field.
            device_id.put("fingerprint_id", Tools.getFingerprintId(mContext));
            device_id.put("client_id", OpenIdUtils.getInstance().getElvanoId(mContext));

            device_id.put("android_id", getAndroidId());
            device_id.put("idfv", getCpsid());
            // Always sent as "", even though getImei exists.
            device_id.put("imei", "");
            // May be null on the first call if the advertising-id listener has not yet fired; see
            // getGoogleId.
            device_id.put("google_id", getGoogleId());

            // The nested object goes in as its toString() text, so consumers get an escaped JSON
            // string, not a nested object.
            data.put("device_id", device_id.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Adds the network results from the last getNetWorkConfig run to the device fields. Without
     * such a run, signal_level, ip_out, routings and ip_info are put as null.
     */
    public String toJsonNetData(Context context) {
        String json;
        com.elvano.android.framework.json.JSONObject data = new com.elvano.android.framework.json.JSONObject();
        if (context == null) {
            json = data.toJSONString();
            return json;
        }
        mContext = context;
        // As in toJson2, consent-off sends only the idfv, language, version and placeholders, with
        // the network-info tag.
        if (!AnalysisSDK.getInstance().isHttpReport) {
            data.put("idfv", getCpsid());
            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("country", "");
            data.put("city", "");
            data.put("language_device", getLanguage());  //语言
            data.put("game_version", getVersion());
            data.put("language_sys", "");
            data.put("client_ip", "");
            data.put("ad_id", "");
            data.put("ad_agent", "");
            data.put("ad_source", "");
            data.put("tag", "collect_sdk_network_info");
            AnalysisLog.e("DeviceInfo", "用户未授权，不采集设备相关信息(toJsonNetData)!");
            json = data.toJSONString();
        } else {
            data.put("new_device_id", getNewDeviceId()); //新的设备ID
            data.put("device_id", getDeviceId());
            data.put("device_name", getDeviceName());
            data.put("device_cookie", getDeviceCookie());
            data.put("os", getOs());
            data.put("package_name", getPackageName());
            data.put("version", getVersion());
            data.put("model", getModel());
            data.put("factory", getFactory());
            data.put("resolution", getResolution());
            data.put("total_disk_size", getTotalRomSize());
            data.put("total_mem_size", getTotalMemSize());
            data.put("phone_number", getPhone());
            data.put("jailbreak", getRoot());
            data.put("idfv", getCpsid());

            data.put("net_type", getNetType());
            data.put("net_operator", getNetOperator());
            data.put("language", getLanguage());  //语言
            data.put("is_notify", getIsNotify());
            data.put("is_vpn", getIsVpn());
            data.put("battery_remain", getBatteryRemain());
            data.put("available_disk_size", getAvailableRomSize());
            data.put("available_mem_size", getAvailableMemSize());

            data.put("tag", "collect_sdk_network_info");

            // These fields are read as they stand, without waiting for an executor run still in
            // progress, so the values may come from an earlier run.
            data.put("signal_level", signalLevel);
            data.put("ip_out", ipOut);
            data.put("routings", routings);
            data.put("ip_info", ipInfo);
            // ping_info is omitted entirely when no ping has been stored or the last ping produced
            // "".
            if (pingInfo != null && !pingInfo.isEmpty()) {
                data.put("ping_info", pingInfo);
            }
            json = data.toJSONString();
        }
        return json;
    }

    /**
     * 网络信号强度回调
     */
    interface DbmCallback {
        /**
         * Receives a signal reading as a string. getSignalLevel stores it in signalLevel and
         * getNetDbm stores it in netDbm.
         */
        void onNetDbm(String strDbm);
    }

    /**
     * Holder class: mInstance is built when getInstance first touches this class, not when
     * DeviceInfo loads.
     */
    private static class InstanceImpl {
        final static DeviceInfo mInstance = new DeviceInfo();
    }
}
