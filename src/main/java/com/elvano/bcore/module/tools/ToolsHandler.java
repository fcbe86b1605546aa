/*
 * Serves a module layer with device, app and locale queries, simple dialogs, clipboard and
 * brightness control, a small key-value file store, and signed network lookups, all through one
 * shared instance. Every public entry point takes a parameter map, which is often ignored, and
 * gets the current Activity from ToolsModule, so ToolsModule must hold a live activity before
 * these methods are called. Synchronous methods return their result directly. The IP-info,
 * device-check and store-review methods are asynchronous and report a JSON string with "code" and
 * "msg" through ToolsModule's module listener. Several identifiers are cached in static fields
 * after their first non-empty SharedPreferences read, so later preference changes are not seen in
 * the same process.
 */
package com.elvano.bcore.module.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.ResponseInfo;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreCode;
import com.elvano.bcore.base.BCoreConst;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.module.tools.utils.ToolsUtils;
import com.elvano.bcore.utils.AppUtils;
import com.elvano.bcore.utils.DeviceUtil;
import com.elvano.bcore.utils.EncryptUtils;
import com.elvano.bcore.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ToolsHandler{

    /**
     * Read from "yzid_sp_name" with default "0". Because "0" is non-empty it is cached too, so
     * once assigned this is never read again.
     */
    private static String mElvanoId;

    /**
     * Default is empty, so getGoogleId re-reads preferences on every call until a real value
     * appears.
     */
    private static String mGoogleId;

    /**
     * Cached on first call with default "0". Whichever preference key was chosen by the foreign
     * flag at that moment stays fixed for the process.
     */
    private static String mYzAdId;

    /**
     * Cached like mElvanoId. The "0" default is non-empty, so it is kept after the first read.
     */
    private static String mShuMeiId;

    /**
     * Empty default, so the preference is re-read until it holds a value.
     */
    private static String mFingerprintId;

    /**
     * Filled from the activity on the first getPackageName call and reused afterwards.
     */
    private static String mPackageName;

    /**
     * Channel found in the APK. "0" is written when none is found, but getCpsId treats "0" as not
     * cached and scans again on the next call.
     */
    private static String mChannelId = "";

    /**
     * Package-private, so other classes in this package could create extra instances. The static
     * caches are shared by all instances regardless.
     */
    ToolsHandler(){

    }

    /**
     * Holder idiom: the instance is built on the first call, and JVM class initialisation makes
     * that creation thread-safe without locks.
     */
    public final static ToolsHandler getInstance(){
        return InstanceImpl.mInstance;
    }

    /**
     * 实例化类实现类
     */
    private static class InstanceImpl{

        /**
         * Created once, when InstanceImpl is first loaded.
         */
        private static final ToolsHandler mInstance = new ToolsHandler();
    }

    /**
     * 弹窗
     */
    public boolean alert(Map<String, Object> parameters){
        // Returns true as soon as a dialog has been scheduled, before it is shown. It returns
        // false when the map is null, or when there are no buttons and both title and content are
        // empty.
        boolean result = false;
        BCoreLog.d("alert");
        if(parameters == null){
            BCoreLog.w("alert params map is null, failed, please setting this value");
        } else{
            String title = StringUtil.toString(parameters.get("tools_title"));
            String content = StringUtil.toString(parameters.get("tools_content"));
            String button = StringUtil.toString(parameters.get("tools_button"));
            // With no "tools_button" value a plain system dialog with one OK button is used.
            // Otherwise the custom ToolsDialog gets one button per segment.
            if(TextUtils.isEmpty(button)){
                if(TextUtils.isEmpty(title) && TextUtils.isEmpty(content)){
                    BCoreLog.w("alert BCoreConst.tools.KEY_TOOLS_CONTENT is empty, failed, please setting this value");
                } else{
                    // Dialogs must be built and shown on the UI thread, because callers may invoke
                    // this from any thread.
                    ToolsModule.getInstance().getActivity().runOnUiThread(new Runnable(){
                        @SuppressWarnings("deprecation")
                        @Override
                        public void run(){
                            // Repeats the emptiness check inside the posted task, so the runnable
                            // never builds a dialog with no text.
                            if(TextUtils.isEmpty(title) && TextUtils.isEmpty(content)){
                                return;
                            }
                            // From API 11 the Holo light theme is applied. Older devices get the
                            // default dialog theme with the same title, message and button setup.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                                AlertDialog.Builder builder = new AlertDialog.Builder(ToolsModule.getInstance().getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                                if(!TextUtils.isEmpty(title)){
                                    builder.setTitle(title);
                                }
                                if(!TextUtils.isEmpty(content)){
                                    builder.setMessage(content);
                                }
                                builder.setNeutralButton("OK", null);
                                // Not cancelable, so back or an outside touch cannot dismiss it;
                                // only OK closes it.
                                builder.setCancelable(false);
                                builder.show();
                            } else{
                                AlertDialog.Builder builder = new AlertDialog.Builder(ToolsModule.getInstance().getActivity());
                                if(!TextUtils.isEmpty(title)){
                                    builder.setTitle(title);
                                }
                                if(!TextUtils.isEmpty(content)){
                                    builder.setMessage(content);
                                }
                                builder.setNeutralButton("OK", null);
                                builder.setCancelable(false);
                                builder.show();
                            }
                        }
                    });
                    result = true;
                }
            } else{
                // The pipe is escaped because split takes a regex and a bare "|" would match the
                // empty string. Example: "Yes|No|Later" gives three buttons. "Yes|" gives one,
                // because split drops trailing empty strings.
                String[] buttons = button.split("\\|");
                // The dialog is constructed on the calling thread. Only show() is posted to the UI
                // thread.
                ToolsDialog dialog = new ToolsDialog(ToolsModule.getInstance().getActivity());
                if(!TextUtils.isEmpty(title)){
                    dialog.setTitle(title);
                }
                if(!TextUtils.isEmpty(content)){
                    dialog.setContent(content);
                }
                // Both callbacks are empty, so button presses are not reported back to the caller.
                dialog.setButtonEvent(new ToolsDialog.ToolsListener(){
                    @Override
                    public void onSuccess(){
                    }

                    @Override
                    public void onError(int tag){
                    }
                }, buttons);
                ToolsModule.getInstance().getActivity().runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        dialog.show();
                    }
                });
                result = true;
            }
        }
        return result;
    }

    /**
     * 复制到剪切板
     */
    public boolean copyToClipboard(Map<String, Object> parameters){
        // Only a null "value" is rejected; an empty string is still copied.
        BCoreLog.d("copyToClipboard");
        boolean result;
        // Only the map and its "value" entry are checked here. The copy itself happens later on
        // the UI thread, so the true result does not confirm it succeeded.
        if(parameters == null || parameters.get("value") == null){
            BCoreLog.w("copyToClipboard BCoreConst.tools.KEY_VALUE is empty, please setting this value");
            result = false;
        } else{
            ToolsModule.getInstance().getActivity().runOnUiThread(new Runnable(){
                @SuppressWarnings("deprecation")
                @Override
                public void run(){
                    // Before API 11 only the plain-text setText API exists. Later versions store a
                    // ClipData instead.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                        ClipboardManager clipboard = (ClipboardManager) ToolsModule.getInstance().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(parameters.get("value").toString());
                    } else{
                        int sdkVersion = Build.VERSION.SDK_INT;
                        if(sdkVersion >= Build.VERSION_CODES.HONEYCOMB){
                            ClipboardManager clipboard = (ClipboardManager) ToolsModule.getInstance().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            // The ClipData label is just the current time in GMT text form. The
                            // copied content is the value's toString().
                            String label = new Date().toGMTString();
                            ClipData clipData = ClipData.newPlainText(label, parameters.get("value").toString());
                            clipboard.setPrimaryClip(clipData);
                        }
                    }
                }
            });
            result = true;
        }
        return result;
    }

    /**
     * 获取首选项
     */
    public String getMetaData(Map<String, Object> parameters){
        // Reads a manifest <meta-data> entry of this app. It returns null when the key is missing,
        // when there is no meta-data block, or when the package lookup fails.
        String result = null;
        BCoreLog.d("getMetaData");
        if(parameters == null || parameters.get("key") == null){
            BCoreLog.w("getMetaData BCoreConst.tools.KEY is empty, failed, please setting this value");
        } else{
            try{
                ApplicationInfo info = ToolsModule.getInstance().getActivity().getPackageManager().getApplicationInfo(ToolsModule.getInstance().getActivity().getPackageName(),
                        PackageManager.GET_META_DATA);
                if(info != null && info.metaData != null){
                    // The stored value may be a number or boolean, so StringUtil.toString turns it
                    // into text. The key itself is taken from the map's "key" entry via
                    // toString().
                    result = StringUtil.toString(info.metaData.get(parameters.get("key").toString()));
                }
            } catch(NameNotFoundException e){
                BCoreLog.w("meta-data no this key");
            }
        }
        return result;
    }

    /**
     * 通过首选项获取渠道号
     */
    public String getCpsId(Map<String, Object> originData){
        // A non-empty value other than "0" is a cache hit. A previous "0" result forces a fresh
        // scan of the APK.
        if(!TextUtils.isEmpty(mChannelId) && !"0".equals(mChannelId)){
            BCoreLog.d("META-INF getCpsId = " + mChannelId);
            return mChannelId;
        }
        Activity activity = ToolsModule.getInstance().getActivity();
        if(activity != null){
            ApplicationInfo info = activity.getApplicationInfo();
            ZipFile zipFile = null;
            try{
                // Opens the installed APK (sourceDir) as a zip and looks for an entry whose name
                // carries the "META-INF/cps_" prefix. The rest of that name is the channel.
                zipFile = new ZipFile(info.sourceDir);
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while(entries.hasMoreElements()){
                    ZipEntry entrieTemp = entries.nextElement();
                    String entrieName = entrieTemp.getName();
                    if(entrieName.contains("META-INF/cps_")){
                        // Example: entry "META-INF/cps_1024" gives "1024". An entry named
                        // "META-INF/cps_0" or "META-INF/cps_" gives "0" or "", which is rejected,
                        // and scanning continues with the next entry.
                        mChannelId = entrieName.replace("META-INF/cps_", "");
                        if(!TextUtils.isEmpty(mChannelId) && !"0".equals(mChannelId)){
                            BCoreLog.d("META-INF getCpsId = " + mChannelId);
                            return mChannelId;
                        }
                    }
                }
            } catch(Exception e){
                e.printStackTrace();
            } finally{
                try{
                    if(zipFile != null){
                        zipFile.close();
                    }
                } catch(IOException e){
                    // ignore
                }
            }
        }
        // Fallback reached when there is no activity, no usable entry, or an exception during the
        // scan.
        mChannelId = "0";
        BCoreLog.d("META-INF getCpsId = " + mChannelId);
        return mChannelId;
    }

    /**
     * 打开系统设置
     */
    public void openSystemSetting(Map<String, Object> parameters){
        // Opens the system "App info" page for this package. Only startActivity is guarded; a
        // failure there is printed and otherwise ignored.
        Activity activity = ToolsModule.getInstance().getActivity();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        try{
            activity.startActivity(intent);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取IMSI 信息
     *
     * @return IMEI 或者IMSI
     */
    public String getIMSIValue(Map<String, Object> parameters){
        // Delegates entirely to DeviceUtil with the current activity.
        BCoreLog.d("getIMSIValue");
        return DeviceUtil.getIMSIValue(ToolsModule.getInstance().getActivity());
    }

    /**
     * 设置屏幕亮度
     */
    public boolean setScreenLight(Map<String, Object> parameters){
        // Expects "value" as a number in the range 0 to 1. It returns false when the value is
        // missing or when any step of applying it throws.
        BCoreLog.d("setScreenLight");
        boolean result = true;
        if(parameters == null || parameters.get("value") == null){
            BCoreLog.w("getMetaData BCoreConst.tools.KEY_VALUE is empty, failed, please setting this value");
            result = false;
        } else{
            ContentResolver contentResolver = ToolsModule.getInstance().getActivity().getContentResolver();
            try{
                // Automatic brightness is switched to manual first, otherwise the system value
                // written below would be overridden. Writing system settings can throw
                // SecurityException without the WRITE_SETTINGS permission. That is only logged,
                // and the window change still goes ahead.
                int mode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
                if(mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC){
                    Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                }
            } catch(SettingNotFoundException e){
                e.printStackTrace();
            } catch(SecurityException e){
                e.printStackTrace();
            }
            try{
                // A non-numeric value throws NumberFormatException, which is caught below and
                // yields false.
                float light = Float.parseFloat(parameters.get("value").toString());
                // Clamped to the window brightness range. Example: "1.7" becomes 1 and "-0.2"
                // becomes 0.
                if(light > 1){
                    light = 1;
                }
                if(light < 0){
                    light = 0;
                }
                // The window brightness is set first, so it affects this activity even if writing
                // the system setting afterwards fails. In that case the result is still false.
                WindowManager.LayoutParams lp = ToolsModule.getInstance().getActivity().getWindow().getAttributes();
                lp.screenBrightness = light;
                ToolsModule.getInstance().getActivity().getWindow().setAttributes(lp);
                Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
                // The system setting uses 0 to 255. Example: 0.5 gives (int)(0.5*255) = 127, and 1
                // gives 255.
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, (int) (lp.screenBrightness * 255));
                // Notifies observers of the brightness URI so they pick up the new system value.
                contentResolver.notifyChange(uri, null);
            } catch(Exception e){
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /*
     * android 获取国家编码
     */
    public String getCountry(Map<String, Object> parameters){
        // ISO country code of the default locale. It can be an empty string when the locale has no
        // region.
        String country = Locale.getDefault().getCountry();
        BCoreLog.d("getCountry：" + country);
        return country;
    }

    /*
     * android 获取单个语言编码
     */
    public String getSingleLanguage(Map<String, Object> parameters){
        // Only the language part of the default locale, such as "en" or "zh", with no region.
        String language = Locale.getDefault().getLanguage();
        BCoreLog.d("getSingleLanguage ：" + language);
        return language;
    }

    /**
     * Builds a "language-COUNTRY" tag, adding a Hans or Hant script for Chinese. An empty country
     * still leaves the dash, so a region-less English locale gives "en-".
     */
    public String getLanguage(Map<String, Object> parameters){
        String language;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // From API 21, non-Chinese locales are built by hand, for example en_US gives "en-US".
            // Chinese locales go through ToolsUtils.toLanguageTag with the locale's BCP 47 tag.
            if(TextUtils.isEmpty(Locale.getDefault().getDisplayName()) || !Locale.getDefault().getDisplayName().contains("中文")){
                BCoreLog.d("无中文返回 = " + (Locale.getDefault().getLanguage().toLowerCase() + "-" + Locale.getDefault().getCountry().toUpperCase()));
                language = Locale.getDefault().getLanguage().toLowerCase() + "-" + Locale.getDefault().getCountry().toUpperCase();
            } else{
                language = ToolsUtils.toLanguageTag(Locale.getDefault().toLanguageTag());
            }
        } else{
            String languageCode = Locale.getDefault().getLanguage();
            String scriptSuffix = "";
            // Below API 21 the script is inferred from the display name. Chinese with "中国" in it
            // is taken as Simplified, and any other Chinese as Traditional.
            if(!TextUtils.isEmpty(Locale.getDefault().getDisplayName()) && Locale.getDefault().getDisplayName().contains("中文")){
                if(Locale.getDefault().getDisplayName().contains("中国")){
                    scriptSuffix = "-Hans";
                } else{
                    scriptSuffix = "-Hant";
                }
            }
            // An explicit "简体中文" or "繁體中文" in the display name overrides the guess above. The
            // Traditional check runs last, so it wins if both appear.
            if(!TextUtils.isEmpty(Locale.getDefault().getDisplayName()) && Locale.getDefault().getDisplayName().contains("简体中文")){
                scriptSuffix = "-Hans";
            }
            if(!TextUtils.isEmpty(Locale.getDefault().getDisplayName()) && Locale.getDefault().getDisplayName().contains("繁體中文")){
                scriptSuffix = "-Hant";
            }
            if(!TextUtils.isEmpty(scriptSuffix)){
                // Example: language "zh" with display name "中文 (中国)" and country CN gives
                // "zh-Hans-CN".
                language = languageCode + scriptSuffix + "-" + Locale.getDefault().getCountry().toUpperCase();
            } else{
                language = languageCode + "-" + Locale.getDefault().getCountry().toUpperCase();
            }
            BCoreLog.d("5.0以下返回 = " + language);
        }
        return language;
    }

    /**
     * 获取IMEI
     */
    public String getDeviceId(Map<String, Object> parameters){
        // Delegates to DeviceUtil. getDeviceInfo uses the same call for both its android_id and
        // imei fields.
        BCoreLog.d("getDeviceId");
        return DeviceUtil.getDeviceId(ToolsModule.getInstance().getActivity());
    }

    public String getNewDeviceId(Map<String, Object> parameters){
        BCoreLog.d("getNewDeviceId");
        // Uses DeviceUtil.getNewDeviceID, which is a separate call from getDeviceId.
        return DeviceUtil.getNewDeviceID(ToolsModule.getInstance().getActivity());
    }

    /**
     * 获取应用名称
     */
    public String getAppName(Map<String, Object> parameters){
        // Returns the launcher label of this app, or null if the package lookup fails.
        BCoreLog.d("getAppName");
        Activity activity = ToolsModule.getInstance().getActivity();
        PackageInfo packageInfo = null;
        String appName = null;
        try{
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            appName = packageInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
        } catch(NameNotFoundException e){
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 获取版本名
     */
    public String getVersionName(Map<String, Object> parameters){
        // Returns null if the lookup fails or if the manifest sets no version name.
        BCoreLog.d("getVersionName");
        Activity activity = ToolsModule.getInstance().getActivity();
        PackageInfo packageInfo = null;
        String versionName = null;
        try{
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch(NameNotFoundException e){
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取版本号
     */
    public int getVersionCode(Map<String, Object> parameters){
        // Reads the int versionCode field and returns 0 when the package lookup fails.
        BCoreLog.d("getVersionCode");
        Activity activity = ToolsModule.getInstance().getActivity();
        PackageInfo packageInfo = null;
        int versionCode = 0;
        try{
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch(NameNotFoundException e){
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取包名
     */
    public String getPackageName(Map<String, Object> parameters){
        BCoreLog.d("getPackageName");
        // The first call needs a live activity. After that the cached name is returned without
        // touching the activity.
        if(TextUtils.isEmpty(mPackageName)){
            mPackageName = ToolsModule.getInstance().getActivity().getPackageName();
        }
        return mPackageName;
    }

    /**
     * 获取采集信息
     */
    public String getCollectionData(Map<String, Object> parameters){
        // Returns whatever AppUtils.getCollectingData produces and logs it in full.
        String data = AppUtils.getCollectingData();
        BCoreLog.d("getCollectionData：" + data);
        return data;
    }

    public String getDeviceName(Map<String, Object> parameters){
        // Always returns an empty string, so the device_name field in getDeviceInfo is empty.
        return "";
    }

    /**
     * 获取设备信息
     */
    public String getDeviceInfo(Map<String, Object> parameters){
        // Builds a flat JSON object of identifiers. An exception part way through leaves a partial
        // object, which is still returned as text.
        JSONObject infos = new JSONObject();
        try{
            infos.put("android_id", DeviceUtil.getDeviceId(ToolsModule.getInstance().getActivity()));
            infos.put("imei", DeviceUtil.getDeviceId(ToolsModule.getInstance().getActivity()));
            // getGoogleId and getFingerprintId return "" when there is no activity. getElvanoId
            // and getShuMeiId fall back to "0" from preferences.
            infos.put("google_id", getGoogleId());
            infos.put("elvano_id", getElvanoId(parameters));
            infos.put("shumei_id", getShuMeiId(parameters));
            String deviceName = getDeviceName(parameters);
            if(deviceName.contains("|")){
                deviceName.replace("|", "#");
            }
            infos.put("device_name", deviceName);
            infos.put("package_name", getPackageName(parameters));
            // client_id repeats the elvano_id value. The udid, idfa and idfv entries below are
            // always empty strings.
            infos.put("client_id", getElvanoId(parameters));
            infos.put("fingerprint_id", getFingerprintId());
            infos.put("udid", "");
            infos.put("idfa", "");
            infos.put("idfv", "");
        } catch(Exception e){
            e.printStackTrace();
        }
        return infos.toString();
    }

    /**
     * 获取客户端ip及定位信息。不支持离线游戏
     */
    public void getClientIPInfo(Map<String, Object> parameters){
        // Result arrives asynchronously through the module listener under
        // METHOD_GET_CLIENTIP_INFO, never as a return value.
        BCoreLog.d("getClientIPInfo");
        // 游戏信息
        String imeiCode = DeviceUtil.getDeviceId(ToolsModule.getInstance().getActivity());
        // Both config values default to empty, in which case the signature is computed over the
        // device id alone.
        String configIdCode = ConfigHandler.getInstance().getConfigInfo("osdk_conf_id", "");
        String consumerKeyCode = ConfigHandler.getInstance().getConfigInfo("solution_key", "");
        // 接口信息
        String ipInfoUrl = "https://"
                + (BCoreUrls.getInstance().isForeign() ? EncryptUtils.deBase64fromString("c3VwZXJzZGstdXMuZ3RhcmNhZGUuY29t") : EncryptUtils.deBase64fromString("c3VwZXJzZGstZHUuc3VwZXJzZGsuY24="))
                + "/Api/Api/GetClientIpInfo";
        // The signature is the MD5 of config id, device id and solution key joined with no
        // separator, in exactly that order.
        String mySignCode = EncryptUtils.MD5(configIdCode + imeiCode + consumerKeyCode);

        RequestParams params = new RequestParams();
        params.addBodyParameter("device_id", imeiCode);
        params.addBodyParameter("config_id", configIdCode);
        params.addBodyParameter("sign", mySignCode);
        // The fixed version "2.0" is sent with every request.
        params.addBodyParameter("version", "2.0");
        BCoreLog.v("url=" + ipInfoUrl + params);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpMethod.POST, ipInfoUrl, params, new RequestCallBack<String>(){
            @Override
            public void onFailure(HttpException exception, String msg){
                // Failure payload: "code" is TOOLS_IPINFO_FAILURE and "msg" is "error code",
                // followed by ": " and the message when one is supplied.
                String error = "error code";
                if(msg != null){
                    error += ": " + msg;
                }
                BCoreLog.w(error);
                JSONObject infos = new JSONObject();
                infos.put("code", BCoreCode.TOOLS_IPINFO_FAILURE);
                infos.put("msg", error);
                ToolsModule.getInstance().getModuleListener().onModule(BCoreConst.BCORE_TOOLS, BCoreConst.tools.METHOD_GET_CLIENTIP_INFO, infos.toJSONString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo){
                BCoreLog.v("ipinfo success: " + responseInfo.result);
                JSONObject infos = null;
                JSONObject returnInfos = new JSONObject();
                try{
                    // The parsed server object itself is forwarded, with "code" and "msg" added on
                    // top. A server field with either name is overwritten.
                    infos = JsonUtils.parseObject(responseInfo.result);
                    infos.put("code", BCoreCode.TOOLS_IPINFO_SUCCESS);
                    infos.put("msg", BCoreConst.BCORE_SUCCESS);
                } catch(Exception e){
                    // Any parse problem reports a failure with the exception message and stops, so
                    // the listener fires exactly once per response.
                    e.printStackTrace();
                    returnInfos.put("code", BCoreCode.TOOLS_IPINFO_FAILURE);
                    returnInfos.put("msg", e.getMessage());
                    ToolsModule.getInstance().getModuleListener().onModule(BCoreConst.BCORE_TOOLS, BCoreConst.tools.METHOD_GET_CLIENTIP_INFO, returnInfos.toJSONString());
                    return;
                }
                if(infos == null){
                    returnInfos.put("code", BCoreCode.TOOLS_IPINFO_FAILURE);
                    returnInfos.put("msg", "error");
                    ToolsModule.getInstance().getModuleListener().onModule(BCoreConst.BCORE_TOOLS, BCoreConst.tools.METHOD_GET_CLIENTIP_INFO, returnInfos.toJSONString());
                } else{
                    ToolsModule.getInstance().getModuleListener().onModule(BCoreConst.BCORE_TOOLS, BCoreConst.tools.METHOD_GET_CLIENTIP_INFO, infos.toJSONString());
                }
            }
        });
    }

    /**
     * 获取客户端ip及定位信息，json格式返回。不支持离线游戏
     */
    public void getClientIPInfoJson(Map<String, Object> parameters){
        // Same signed request as getClientIPInfo, but reported under
        // METHOD_GET_CLIENTIP_INFO_JSON.
        BCoreLog.d("getClientIPInfoJson");
        // 游戏信息
        String imeiCode = DeviceUtil.getDeviceId(ToolsModule.getInstance().getActivity());
        String configIdCode = ConfigHandler.getInstance().getConfigInfo("osdk_conf_id", "");
        String consumerKeyCode = ConfigHandler.getInstance().getConfigInfo("solution_key", "");
        // 接口信息
        String ipInfoUrl = "https://"
                + (BCoreUrls.getInstance().isForeign() ? EncryptUtils.deBase64fromString("c3VwZXJzZGstdXMuZ3RhcmNhZGUuY29t") : EncryptUtils.deBase64fromString("c3VwZXJzZGstZHUuc3VwZXJzZGsuY24="))
                + "/Api/Api/GetClientIpInfo";
        // Same signature rule: MD5 of config id, device id and solution key, with no separators.
        String mySignCode = EncryptUtils.MD5(configIdCode + imeiCode + consumerKeyCode);

        RequestParams params = new RequestParams();
        params.addBodyParameter("device_id", imeiCode);
        params.addBodyParameter("config_id", configIdCode);
        params.addBodyParameter("sign", mySignCode);
        params.addBodyParameter("version", "2.0");
        BCoreLog.v("url=" + ipInfoUrl + params);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpMethod.POST, ipInfoUrl, params, new RequestCallBack<String>(){
            @Override
            public void onFailure(HttpException exception, String msg){
                // Failure payload uses TOOLS_IPINFO_FAILURE and "error code", plus ": " and the
                // message when present.
                String error = "error code";
                if(msg != null){
                    error += ": " + msg;
                }
                BCoreLog.w(error);
                JSONObject infos = new JSONObject();
                infos.put("code", BCoreCode.TOOLS_IPINFO_FAILURE);
                infos.put("msg", error);
                ToolsModule.getInstance().getModuleListener().onModule(BCoreConst.BCORE_TOOLS, BCoreConst.tools.METHOD_GET_CLIENTIP_INFO_JSON, infos.toJSONString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo){
                BCoreLog.v("ipinfo success: " + responseInfo.result);
                // The response is parsed here only to check that it is JSON. It is forwarded as
                // the raw text under "data", next to "code" and "msg", instead of being merged in.
                JSONObject infos = new JSONObject();
                JSONObject json = null;
                try{
                    json = JsonUtils.parseObject(responseInfo.result);
                    infos.put("code", BCoreCode.TOOLS_IPINFO_SUCCESS);
                    infos.put("msg", BCoreConst.BCORE_SUCCESS);
                    infos.put("data", responseInfo.result);
                } catch(Exception e){
                    // A parse error replaces the success code and message with the failure code
                    // and the exception text, then returns after one listener call.
                    e.printStackTrace();
                    infos.put("code", BCoreCode.TOOLS_IPINFO_FAILURE);
                    infos.put("msg", e.getMessage());
                    ToolsModule.getInstance().getModuleListener().onModule(BCoreConst.BCORE_TOOLS, BCoreConst.tools.METHOD_GET_CLIENTIP_INFO_JSON, infos.toJSONString());
                    return;
                }
                if(json == null){
                    infos.put("code", BCoreCode.TOOLS_IPINFO_FAILURE);
                    infos.put("msg", "error");
                    ToolsModule.getInstance().getModuleListener().onModule(BCoreConst.BCORE_TOOLS, BCoreConst.tools.METHOD_GET_CLIENTIP_INFO_JSON, infos.toJSONString());
                } else{
                    ToolsModule.getInstance().getModuleListener().onModule(BCoreConst.BCORE_TOOLS, BCoreConst.tools.METHOD_GET_CLIENTIP_INFO_JSON, infos.toJSONString());
                }
            }
        });
    }

    /**
     * 从文件读取数据
     */
    public String getData(Map<String, Object> parameters){
        // Reads one value from the JSON file that saveData writes. It returns null when the key
        // parameter, folder or file is missing, or when reading fails.
        String result = null;
        BCoreLog.d("getData");
        if(parameters != null && parameters.get("key") != null){
            // External storage is preferred, with the app cache directory as fallback. saveData
            // picks the directory by the same rule, so a saved value is found here only while
            // external storage availability is unchanged.
            File enverfile = Environment.getExternalStorageDirectory();
            if(enverfile == null || !enverfile.exists()){
                enverfile = ToolsModule.getInstance().getActivity().getCacheDir();
            }
            if(enverfile != null && enverfile.exists()){
                File folderfile = new File(enverfile + "/bcore");
                if(folderfile.exists()){
                    File resultfile = new File(folderfile + "/data.cache");
                    if(resultfile.exists()){
                        String key = parameters.get("key").toString();
                        try{
                            FileInputStream fis = new FileInputStream(resultfile);
                            InputStreamReader reader = new InputStreamReader(fis);
                            // Reads the whole file in 1024-character chunks with the platform
                            // default charset, the same charset saveData writes with.
                            char[] b = new char[1024];
                            int n;
                            StringBuffer sb = new StringBuffer();
                            while((n = reader.read(b)) != -1){
                                sb.append(b, 0, n);
                            }
                            fis.close();
                            JSONObject infos;
                            // An empty file is treated as an empty JSON object.
                            if(TextUtils.isEmpty(sb.toString())){
                                infos = new JSONObject();
                            } else{
                                infos = JsonUtils.parseObject(sb.toString());
                            }
                            result = infos.getString(key);
                        } catch(FileNotFoundException e){
                            e.printStackTrace();
                        } catch(IOException e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 存储数据到文件
     */
    public boolean saveData(Map<String, Object> parameters){
        // Read-modify-write of a single JSON file: the whole file is loaded, one key is set, and
        // the whole file is rewritten.
        boolean result = false;
        BCoreLog.d("saveData");
        if(parameters == null || parameters.get("key") == null || parameters.get("value") == null){
            BCoreLog.w("getMetaData BCoreConst.tools.KEY and KEY_VALUE is empty, failed, please setting this value");
        } else{
            // Same directory choice as getData: external storage when present, otherwise the
            // activity's cache directory.
            File enverfile = Environment.getExternalStorageDirectory();
            BCoreLog.d("envirfile: " + enverfile);
            if(enverfile == null || !enverfile.exists()){
                enverfile = ToolsModule.getInstance().getActivity().getCacheDir();
            }
            if(enverfile != null && enverfile.exists()){
                File folderfile = new File(enverfile + "/bcore");
                // The folder and file are created on demand. If the file cannot be created, the
                // method returns false.
                if(!folderfile.exists()){
                    folderfile.mkdirs();
                }
                File resultfile = new File(folderfile + "/data.cache");
                BCoreLog.d("resultfile: " + resultfile);
                if(!resultfile.exists()){
                    try{
                        resultfile.createNewFile();
                    } catch(IOException e1){
                        BCoreLog.w("saveData failed, May be have no permission: WRITE_EXTERNAL_STORAGE");
                        return result;
                    }
                }
                // Both key and value are stored as strings via toString(). Example: an existing
                // {"a":"1"} saved with key "b" and value 2 becomes {"a":"1","b":"2"}.
                String key = parameters.get("key").toString();
                String value = parameters.get("value").toString();
                try{
                    FileInputStream fis = new FileInputStream(resultfile);
                    InputStreamReader reader = new InputStreamReader(fis);
                    char[] b = new char[1024];
                    int n;
                    StringBuffer sb = new StringBuffer();
                    while((n = reader.read(b)) != -1){
                        sb.append(b, 0, n);
                    }
                    fis.close();
                    JSONObject infos;
                    if(TextUtils.isEmpty(sb.toString())){
                        infos = new JSONObject();
                    } else{
                        infos = JsonUtils.parseObject(sb.toString());
                    }
                    // An existing key is replaced, so each key keeps only its latest value.
                    infos.put(key, value);
                    // FileOutputStream truncates the file, so the complete merged object is
                    // written back each time.
                    FileOutputStream fos = new FileOutputStream(resultfile);
                    fos.write(infos.toJSONString().getBytes());
                    fos.flush();
                    fos.close();
                    result = true;
                } catch(FileNotFoundException e){
                    e.printStackTrace();
                } catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Used only inside this class. Returns "" without caching when there is no activity.
     */
    private String getGoogleId(){
        Context context = ToolsModule.getInstance().getActivity();
        if(context == null)
            return "";
        if(TextUtils.isEmpty(mGoogleId)){
            // Reads "google_ad_id" from the "analysis_sp_name" preferences. This value is also
            // sent as gaid in getDeviceCheckInfo.
            SharedPreferences sharedPreferences = context.getSharedPreferences("analysis_sp_name", Context.MODE_PRIVATE);
            mGoogleId = sharedPreferences.getString("google_ad_id", "");
        }
        return mGoogleId;
    }

    /**
     * Foreign builds read google_ad_id and others read oaid, both defaulting to "0". A "0" read is
     * cached, so a value stored later is not returned.
     */
    public String getYzadid(Map<String, Object> parameters){
        if(TextUtils.isEmpty(mYzAdId)){
            SharedPreferences sharedPreferences = ToolsModule.getInstance().getActivity().getSharedPreferences("analysis_sp_name", Context.MODE_PRIVATE);
            if(BCoreUrls.getInstance().isForeign()){
                mYzAdId = sharedPreferences.getString("google_ad_id", "0");
            } else{
                mYzAdId = sharedPreferences.getString("oaid", "0");
            }
        }
        return mYzAdId;
    }

    /**
     * Returns "" without caching when there is no activity. Otherwise it reads "fingerprint_id"
     * from "collect_sp_name".
     */
    public String getFingerprintId(){
        Context context = ToolsModule.getInstance().getActivity();

        if(context == null)
            return "";

        if(TextUtils.isEmpty(mFingerprintId)){
            SharedPreferences sharedPreferences = context.getSharedPreferences("collect_sp_name", Context.MODE_PRIVATE);
            mFingerprintId = sharedPreferences.getString("fingerprint_id", "");
        }
        return mFingerprintId;
    }

    /**
     * The parameters are unused, which is why getDeviceCheckInfo can pass null.
     */
    public String getElvanoId(Map<String, Object> parameters){
        if(TextUtils.isEmpty(mElvanoId)){
            SharedPreferences sharedPreferences = ToolsModule.getInstance().getActivity().getSharedPreferences("yzid_sp_name", Context.MODE_PRIVATE);
            mElvanoId = sharedPreferences.getString("elvano_id", "0");
        }
        return mElvanoId;
    }

    /**
     * Reads "shumei_id" from the "elvano_device_id_sp_name" preferences. The "0" default is cached
     * like any other value.
     */
    public String getShuMeiId(Map<String, Object> originData){
        if(TextUtils.isEmpty(mShuMeiId)){
            SharedPreferences sharedPreferences = ToolsModule.getInstance().getActivity().getSharedPreferences("elvano_device_id_sp_name", Context.MODE_PRIVATE);
            mShuMeiId = sharedPreferences.getString("shumei_id", "0");
        }
        return mShuMeiId;
    }

    /**
     * 获取设备检测信息，仅海外游戏可用
     */
    public void getDeviceCheckInfo(Map<String, Object> param){
        // Non-foreign builds get an immediate listener callback with code -1 and no request is
        // made.
        if(!BCoreUrls.getInstance().isForeign()){
            JSONObject retJson = new JSONObject();
            retJson.put("code", -1);
            retJson.put("msg", "当前非海外游戏，请联系@SDK处理，或确认国内游戏是否需要接入。");

            ToolsModule.getInstance().getModuleListener().onModule("tools", "getDeviceCheckInfo", retJson.toJSONString());
            return;
        }

        // The host is stored Base64-encoded and decoded at runtime before being joined into the
        // URL.
        String secSuffix = EncryptUtils.deBase64fromString(
                "b3Blbi5ndGFyY2FkZS5jb20=");
        String DEVICE_CHECK_URL = "https://" + secSuffix + "" + "/api/device_check";

        String gameId = ConfigHandler.getInstance().getGameId();

        long currentTimeMillis = System.currentTimeMillis();

        // Millisecond timestamp sent as "ts". The signature below is the MD5 of the fixed key
        // string followed by this timestamp, so every request carries a fresh ts with a matching
        // sign.
        String ts = String.valueOf(currentTimeMillis);
        RequestParams params = new RequestParams();
        params.addBodyParameter("game_id", gameId);

        String securityKey = "YOUR_DEVICE_CHECK_SECRET";
        String sign = EncryptUtils.MD5(securityKey + ts);

        // gaid is empty when no Google ad id has been stored yet. idfa is always an empty string.
        params.addBodyParameter("gaid", getGoogleId());
        params.addBodyParameter("idfa", "");
        String yzid = getElvanoId(null);

        params.addBodyParameter("yzid", yzid);

        params.addBodyParameter("ts", ts);
        params.addBodyParameter("sign", sign);
        // Logged with android.util.Log directly, not through BCoreLog.
        Log.d("getDeviceCheckInfo", "getDeviceCheckInfo:params: " + params.toString());

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpMethod.POST, DEVICE_CHECK_URL, params, new RequestCallBack<String>(){
            @Override
            public void onFailure(HttpException error, String msg){
                // Failure reports USER_DEVICE_CHECK_FAILURE, with the callback message added to
                // the text.
                BCoreLog.w("getDeviceCheckInfo error:" + error.getMessage(), error);
                JSONObject retJson = new JSONObject();
                retJson.put("code", BCoreCode.USER_DEVICE_CHECK_FAILURE);

                retJson.put("msg", "getDeviceCheckInfo error:" + msg);
                ToolsModule.getInstance().getModuleListener().onModule("tools", "getDeviceCheckInfo", retJson.toJSONString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo){
                // The raw response text is passed through unparsed as "msg", together with the
                // success code.
                BCoreLog.v("getDeviceCheckInfo -- GetDeviceCheckInfo :  " + responseInfo.result);
                JSONObject retJson = new JSONObject();
                retJson.put("code", BCoreCode.USER_DEVICE_CHECK_SUCCESS);
                retJson.put("msg", responseInfo.result);

                ToolsModule.getInstance().getModuleListener().onModule("tools", "getDeviceCheckInfo", retJson.toJSONString());
            }
        });
    }

    /**
     * 安卓跳转谷歌应用评分page
     *
     * @param map
     */
    public void getAPPStoreReview(Map<String, Object> map){
        // Opens this app's store page through the market: scheme. Nothing is reported to the
        // module listener in either outcome.
        try{
            Activity context = ToolsModule.getInstance().getActivity();
            // A missing activity fails here and lands in the outer catch. An unresolvable market
            // intent is caught inside the runnable.
            context.runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    String marketUrl = "market://details?id=" + context.getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
                    // NEW_TASK starts the store in its own task, separate from this activity's
                    // stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try{
                        context.startActivity(intent);
                    } catch(ActivityNotFoundException e){
                        BCoreLog.d("谷歌评分跳转的 : " + e.getMessage());
                    }
                }
            });
        } catch(Exception e){
            e.printStackTrace();
            BCoreLog.d("谷歌评分跳转的 : " + e.getMessage());
        }

    }

    /**
     * 谷歌包体 app内应用商店评分
     */
    public void getStoreReview(Map<String, Object> param){
        // Pre-filled with the failure code, because only failure paths call the listener. The
        // success path only logs.
        JSONObject retJson = new JSONObject();
        retJson.put("code", BCoreCode.TOOLS_IPINFO_FAILURE);
        try{
            final Activity context = ToolsModule.getInstance().getActivity();
            // The Play review library is checked by reflection before ReviewManagerFactory is
            // touched. Without it, a failure message is reported.
            if(hasCreateMethod()){
                final ReviewManager reviewManager = ReviewManagerFactory.create(context);
                // Two chained async steps: request a ReviewInfo, then launch the flow with it. A
                // failed request is silently dropped.
                Task<ReviewInfo> requestFlow = reviewManager.requestReviewFlow();
                requestFlow.addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<ReviewInfo>(){
                    @Override
                    public void onComplete(Task<ReviewInfo> task){
                        if(task.isSuccessful()){
                            // We can get the ReviewInfo object
                            ReviewInfo reviewInfo = task.getResult();
                            // launchReviewFlow needs the ReviewInfo from the successful request
                            // together with the activity.
                            Task<Void> flow = reviewManager.launchReviewFlow(context, reviewInfo);
                            flow.addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>(){
                                @Override
                                public void onComplete(Task<Void> task){
                                    // The flow has finished. The API does not indicate whether the
                                    // user reviewed or not, or even whether the review dialog was
                                    // shown. Thus, no matter the result, we continue our app flow.
                                    BCoreLog.d("谷歌app内评分执行 TASK : " + (task.isSuccessful() ? task.getResult() : task.getException()));
                                }
                            });
                        }
                    }
                });
            } else{
                retJson.put("msg", "app内应用谷歌评分失败,未检测到所需资源");
                ToolsModule.getInstance().getModuleListener().onModule("tools", "getStoreReview", retJson.toJSONString());
            }
        } catch(Exception e){
            // Exceptions thrown while setting up the flow are reported once to the listener, with
            // the failure code.
            e.printStackTrace();
            BCoreLog.d("app内应用谷歌评分异常 : " + e.getMessage());
            retJson.put("msg", "app内应用谷歌评分异常");
            ToolsModule.getInstance().getModuleListener().onModule("tools", "getStoreReview", retJson.toJSONString());
        }
    }

    /**
     * Returns true only when ReviewManagerFactory loads and has a public create(Context) method. A
     * missing class or method is logged and gives false.
     */
    private boolean hasCreateMethod(){
        boolean result = false;

        try{
            Class<?> clz = Class.forName("com.google.android.play.core.review.ReviewManagerFactory");
            if(clz != null){
                Method method = clz.getMethod("create", Context.class);
                if(method != null){
                    result = true;
                }
            }
        } catch(ClassNotFoundException e){
            BCoreLog.d("hasCreateMethod,没找到这个类");
        } catch(NoSuchMethodException e){
            BCoreLog.d("hasCreateMethod,没找到这个方法");
        }

        return result;
    }
}
