package com.utils.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elvano.adsdk.PluginImplAds;
import com.elvano.analysis.AnalysisSDK;
import com.elvano.android.framework.json.JSONArray;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.gamexy.Game;
import com.mellerel.bcore.platform.PlatformHandler;
import com.mystique.basic.widgets.UpdateDialog;
import com.tencent.bugly.crashreport.CrashReport;

import channel.ChannelLogin;
import localserver.SdkServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SDKUtilsTest {
    /**
     * Both storage permissions, always granted or denied together in these tests.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private Application app;
    private Activity activity;
    /**
     * Each callbacker call appears here as its method name, plus a space and the first argument
     * when the method takes any; JUnit creates a new test instance per test, so the list starts
     * empty each time.
     */
    private final List<String> callbacks = new ArrayList<>();

    @Before
    public void start() throws Exception {
        set("sdkInitialized", false);
        set("initState", "-1");
        app = RuntimeEnvironment.getApplication();
        // The launch intent carries inviter=u42, which getPokeballValue and getPokeballMap later
        // read back.
        activity = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("game://play?inviter=u42"))).setup().get();
        SDKUtils.initApp(app);
        // The proxy returns null for every call, which only works for void methods; a callbacker
        // method returning a primitive would throw a NullPointerException here.
        SDKUtils.setCallbacker((SDKCallbacker) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SDKCallbacker.class},
                (proxy, method, args) -> {
                    callbacks.add(method.getName() + (args == null ? "" : " " + args[0]));
                    return null;
                }));
        SDKUtils.onCreate(activity, null);
    }

    /**
     * Works only for static fields, since the target object passed is null.
     */
    private static void set(String field, Object value) throws Exception {
        Field f = SDKUtils.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** A module result as a module reports it, through MelleRel's listener to SDKListener. */
    private void result(String module, String func, String result) {
        // Only the platform module's listener is fetched; it receives the module name as given, so
        // results of any module can be injected through it.
        BCoreModuleManager.getInstance().getModuleCache().get("platform").getModuleListener().onModule(module, func, result);
    }

    /** The channel's sign-in plug-in behind the platform module, with its own calls only. */
    private static List<String> channelCalls(boolean clear) throws Exception {
        // Reaches the ChannelLogin behind the platform module through PlatformHandler's private
        // mLoginTmp field.
        Field field = PlatformHandler.class.getDeclaredField("mLoginTmp");
        field.setAccessible(true);
        List<String> calls = ((ChannelLogin) field.get(PlatformHandler.getInstance())).calls;
        // Clearing happens before the filter, so a call with clear set to true drops earlier calls
        // and returns an empty list.
        if (clear) {
            calls.clear();
        }
        // Returns a filtered copy; calls recorded later do not appear in it.
        return calls.stream().filter(call -> !call.startsWith("onModuleCallback")).collect(Collectors.toList());
    }

    /**
     * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException, and
     * no arguments give an empty map.
     */
    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private static void idle() {
        // Runs the tasks posted to the main looper; the tests idle after setScreenBrightness and
        // copyToClipboard so that posted work has run before the value is read back.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initAppAndOnCreateStartMelleRelAndPushAndTheInitResultSetsTheInitState() throws Exception {
        // initApp must hand the application to Game.
        assertEquals(app, Game.getContext());
        assertEquals(activity, BCoreModuleManager.getInstance().getModuleCache().get("platform").getActivity());
        // The registerPush log lines are counted before and after a second onCreate: each onCreate
        // must register push once more.
        long registered = ShadowLog.getLogsForTag("PushClient").stream().filter(log -> log.msg.startsWith("registerPush")).count();
        SDKUtils.onCreate(activity, null);
        assertEquals(registered + 1, ShadowLog.getLogsForTag("PushClient").stream().filter(log -> log.msg.startsWith("registerPush")).count());

        // An init result with code -1 sets the state to "0"; code 1 then sets it to "1".
        result("platform", "init", "{\"code\":-1,\"msg\":\"no network\"}");
        assertEquals("0", SDKUtils.getInitState(null));
        result("platform", "init", "{\"code\":1}");
        assertEquals("1", SDKUtils.getInitState(null));
    }

    @Test
    public void deviceQueriesAnswerFromTheDevice() {
        // A charging status while plugged into USB must read as "1".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        assertEquals("1", SDKUtils.getUsbConnectState(null));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 << 30 bytes is 4 GiB, which reads back as "4096.0" MB; 1 << 30 reads back as "1024.0".
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals("4096.0", SDKUtils.getTotalMemorySize(null));
        assertEquals("1024.0", SDKUtils.getAvailableMemorySize(null));
        assertEquals("0.0", SDKUtils.getUsedMemory(null));
        StorageManager storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("internal", new File("/data"), "Internal",
                UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build());
        // The stats are 1000 blocks in total, 600 free and 500 available; at Robolectric's
        // 4096-byte block size, 1000 × 4096 / 1048576 = 3.90625 MB in total, and the available
        // figure uses the 500 available blocks, not the 600 free ones: 500 × 4096 / 1048576 =
        // 1.953125.
        ShadowStatFs.registerStats("/data", 1000, 600, 500);
        assertEquals("3.90625,0.0", SDKUtils.getTotalDiskSize(null));
        assertEquals("1.953125,0.0", SDKUtils.getAvailableDiskSize(null));
        // This is the SDK level Robolectric runs the test at.
        assertEquals("35", SDKUtils.getApiLevel(null));
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setProduct("rocket");
        ShadowBuild.setBrand("acme");
        ShadowBuild.setModel("R1");
        ShadowBuild.setBoard("rb");
        ShadowBuild.setDevice("r1");
        // The fields are joined by commas in the order manufacturer, product, brand, model, board,
        // device.
        assertEquals("Acme,rocket,acme,R1,rb,r1", SDKUtils.getCurrentDeviceModel(null));

        // -1.0 is the window's brightness-override default, read before any value is set.
        assertEquals("-1.0", SDKUtils.getScreenBrightness(null));
        SDKUtils.setScreenBrightness(map("value", "0.25"));
        idle();
        assertEquals("0.25", SDKUtils.getScreenBrightness(null));
        SDKUtils.copyToClipboard(map("value", "invite code 7"));
        idle();
        assertEquals("invite code 7", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        // The static field is set directly; getGpuModel reads it as stored.
        org.cocos2dx.lib.Cocos2dxRenderer.GPU_MODEL = "Adreno 640";
        assertEquals("Adreno 640", SDKUtils.getGpuModel());
    }

    @Test
    public void storagePermissionResultsReachTheirCallbacksAndOtherwiseMelleRel() throws Exception {
        // With storage denied, the check must request the permissions with request code 1.
        shadowOf(app).denyPermissions(STORAGE);
        SDKUtils.checkExternalStoragePermission(null);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        SDKUtils.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        // Still denied, so this check requests again; its denied result then yields the denied
        // callback.
        SDKUtils.checkExternalStoragePermission(null);
        SDKUtils.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("storagePermissionGrantedCallback", "storagePermissionDeniedCallback"), callbacks);

        // Once granted, the check and the following result together add a single granted callback,
        // and the result also reaches the channel plug-in through MelleRel.
        shadowOf(app).grantPermissions(STORAGE);
        SDKUtils.checkExternalStoragePermission(null);
        channelCalls(true);
        SDKUtils.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("storagePermissionGrantedCallback", "storagePermissionDeniedCallback", "storagePermissionGrantedCallback"), callbacks);
        assertEquals(Arrays.asList("onRequestPermissionsResult 1"), channelCalls(false));
    }

    @Test
    public void basicSdkCallsAnswerVoidBeforeInitAndTheDeviceAfterIt() throws Exception {
        // Before init, a type "1" URL opens in an outside viewer through an ACTION_VIEW intent,
        // and a type "1" update shows an UpdateDialog.
        SDKUtils.loadUrl(map("url", "https://example.org/news", "type", "1"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news", view.getDataString());
        SDKUtils.update(map("type", "1"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // These calls come before init: the save must not stick (getDataFromDevice answers ""
        // later), and a type "2" URL opens no dialog, so the UpdateDialog stays the latest.
        SDKUtils.saveDataInDevice(map("key", "slot", "value", "early"));
        SDKUtils.loadUrl(map("url", "https://example.org/board", "type", "2"));
        for (String name : new String[]{"getPackageInfo", "getNetworkStatus", "getBatteryPercent", "getDataFromDevice"}) {
            // Each query is looked up as a public static method taking a HashMap and must answer
            // "VOID" before init.
            assertEquals(name, "VOID", SDKUtils.class.getMethod(name, HashMap.class).invoke(null, map("key", "slot")));
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        // An init result with code 1 switches the calls over to answering from the device.
        result("platform", "init", "{\"code\":1}");
        JSONObject info = new JSONObject(SDKUtils.getPackageInfo(null));
        assertEquals("com.example.game", info.getString("package_name"));
        assertEquals("1.2", info.getString("version_text"));
        assertEquals("12", info.getString("version_code"));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", SDKUtils.getNetworkStatus(null));
        // A level of 30 on a scale of 50 gives 30 × 100 / 50 = 60 percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 50));
        assertEquals("60", SDKUtils.getBatteryPercent(null));
        assertEquals("", SDKUtils.getDataFromDevice(map("key", "slot")));
        SDKUtils.saveDataInDevice(map("key", "slot", "value", "castle"));
        assertEquals("castle", SDKUtils.getDataFromDevice(map("key", "slot")));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();
        // The timestamp is read as seconds from now: the alarm must fall between 60 000 and 70 000
        // ms after the recorded time, leaving 10 s of slack.
        SDKUtils.setLocalPush(map("timestamp", "60", "message", "energy full"));
        long at = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime;
        assertTrue(at >= now + 60000 && at < now + 70000);
        SDKUtils.cancelLocalPush(null);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // After init, a type "2" URL opens in a dialog whose content view holds a WebView as its
        // first child.
        SDKUtils.loadUrl(map("url", "https://example.org/board", "type", "2"));
        WebView web = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.org/board", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void userIdConfigAndPokeballValuesComeFromCrashReportTheConfigAndTheLaunchIntent() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            // CrashReport is pointed at the local server, and its native and ANR monitors are off,
            // so initialising it stays within the test.
            CrashReport.setServerUrl(server.url() + "/bugly");
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(app);
            strategy.setEnableNativeCrashMonitor(false);
            strategy.setEnableANRCrashMonitor(false);
            CrashReport.initCrashReport(app, "1001", false, strategy);
            SDKUtils.setUserId(map("user_id", "u7"));
            // An empty map must leave the user id that was set before.
            SDKUtils.setUserId(map());
            assertEquals("u7", CrashReport.getUserId());
        } finally {
            server.stop();
        }
        // The value "1001" matches the app id given to initCrashReport above.
        assertEquals("1001", SDKUtils.getConfigValue(map("key", "yz_game_id")));
        assertEquals("op7", SDKUtils.getYoozooValue(map("key", "opid")));
        assertEquals("u42", SDKUtils.getPokeballValue(map("key", "inviter")));
        assertEquals("sanguowushuang", SDKUtils.getPokeballValue(map("key", "server")));
        assertEquals("u42", new JSONObject(SDKUtils.getPokeballMap(null)).getString("inviter"));
    }

    /** The analysis report of eventId at the server, waiting for it up to 20 s. */
    private static Map<String, String> report(SdkServer server, String eventId) throws InterruptedException {
        // The loop polls every 50 ms for up to 400 rounds, about 20 s, and returns the parameters
        // of the first report whose event_id matches.
        for (int i = 0; i < 400; i++) {
            for (SdkServer.Request request : server.all("/Api/Analysis/report")) {
                if (eventId.equals(request.params.get("event_id"))) {
                    return request.params;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(eventId + " did not arrive");
    }

    @Test
    public void wrappersReachTheirModuleAndReshapeWhatItTakes() throws Exception {
        // advertTrack must pass the map unchanged to the ads plug-in.
        SDKUtils.advertTrack(map("event_id", "w1", "k", "v"));
        assertTrue(PluginImplAds.getInstance().events.contains(map("event_id", "w1", "k", "v")));
        channelCalls(true);
        // Only enterPlatformCenter reaches the channel, as openUserCenter; openForum adds no
        // channel call here.
        assertEquals("1", SDKUtils.havePlatformCenter(null));
        SDKUtils.enterPlatformCenter(null);
        SDKUtils.openForum(null);
        assertEquals(Arrays.asList("openUserCenter"), channelCalls(false));

        SDKUtils.addLocalNotification(map("dateStr", "2030-01-02 03:04:05", "alertTitle", "t", "alertBody", "b", "identifier", "7"));
        // The date string is parsed in the default time zone, and the alarm must trigger at
        // exactly that millisecond.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-01-02 03:04:05").getTime(),
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime);

        SdkServer server = SdkServer.start();
        // The report consent and the URL config are saved before the test changes them, and the
        // finally block restores both so later tests see the previous values.
        boolean consented = AnalysisSDK.getInstance().isHttpReport;
        try {
            JSONArray urls = new JSONArray();
            urls.add(server.url());
            BCoreUrls.getInstance().setConfig(1, urls);
            AnalysisSDK.getInstance().setHttpReport(true);
            SDKUtils.reportNetInfoData(map("event_id", "w2", "event_label", "net", "host", "h", "opid", "op9"));
            SDKUtils.uploadReportData(map("event_id", "w3", "event_label", "shop", "extra", "{\"a\":1}"));
            // reportNetInfoData arrives as event "mellerel_business", with opid carried as op_id
            // inside data; uploadReportData arrives under its own event id, with the JSON in extra
            // spread into data.
            assertEquals("op9", new JSONObject(report(server, "mellerel_business").get("data")).getString("op_id"));
            assertEquals(1, new JSONObject(report(server, "w3").get("data")).getInt("a"));
        } finally {
            AnalysisSDK.getInstance().setHttpReport(consented);
            BCoreUrls.getInstance().setConfig(0, null);
            server.stop();
        }
    }

    @Test
    public void eachModuleResultReachesTheCallbackOfItsCall() {
        // The ticket is Base64 of a small JSON object; on login success, the callback data must
        // also carry it decoded as c_ticket.
        String ticket = android.util.Base64.encodeToString("{\"ip\":\"10.0.0.2\"}".getBytes(), android.util.Base64.NO_WRAP);
        // Each row holds the module, the function, the raw result, and the one expected callback
        // entry, or null for none: an exit with code 0 calls nothing, and status code 1, 2 or any
        // other value picks the success, second or fail callback.
        String[][] results = {
                {"platform", "login", "{\"code\":1,\"data\":{\"osdk_ticket\":\"" + ticket + "\"}}",
                        "loginSuccessCallback {\"osdk_ticket\":\"" + ticket + "\",\"c_ticket\":\"{\\\"ip\\\":\\\"10.0.0.2\\\"}\"}"},
                {"platform", "login", "{\"code\":-2,\"msg\":\"cancel\"}", "loginFailCallback -2"},
                {"platform", "logout", "{\"code\":1}", "logoutSuccessCallback"},
                {"platform", "logout", "{\"code\":0,\"msg\":\"m\"}", "logoutFailCallback"},
                {"platform", "pay", "{\"code\":1}", "paySuccessCallback {\"code\":1}"},
                {"platform", "pay", "{\"code\":0,\"msg\":\"unpaid\"}", "payFailCallback {\"code\":0,\"msg\":\"unpaid\"}"},
                {"platform", "isBindPhone", "{\"code\":1,\"msg\":\"m\"}", "bindSuccessCallback"},
                {"platform", "isBindPhone", "{\"code\":0,\"msg\":\"m\"}", "bindFailCallback"},
                {"platform", "bindPhone", "{\"code\":0,\"msg\":\"m\"}", "bindPhoneCallback"},
                {"platform", "checkPAStatus", "{\"code\":1}", "paStatusSuccessCallback"},
                {"platform", "exit", "{\"code\":0,\"msg\":\"stay\"}", null},
                {"flrsdk", "checkFlrState", "{\"code\":1,\"data\":{\"flrCode\":\"3\"}}", "checkFlrSuccessCallback {\"flrCode\":\"3\"}"},
                {"flrsdk", "checkFlrState", "{\"code\":0,\"msg\":\"m\"}", "checkFlrFailCallback"},
                {"xsdk", "queryServers", "{\"code\":1,\"msg\":\"m\",\"data\":{\"s\":1}}", "queryServerSuccessCallback {\"s\":1}"},
                {"xsdk", "queryServers", "{\"code\":0,\"msg\":\"m\"}", "queryServerFailCallback {\"code\":0,\"msg\":\"m\"}"},
                {"xsdk", "queryLastRole", "{\"code\":1,\"msg\":\"m\",\"data\":\"r1\"}", "queryRoleSuccessCallback r1"},
                {"xsdk", "queryRoles", "{\"code\":0,\"msg\":\"m\"}", "queryRoleFailCallback {\"code\":0,\"msg\":\"m\"}"},
                {"social", "LuaOpenSocial", "{\"code\":1,\"msg\":\"m\",\"data\":\"d\"}", "openCommunitySuccessCallback"},
                {"social", "LuaOpenSocial", "{\"code\":0,\"msg\":\"m\"}", "openCommunityFailCallback"},
                {"tools", "status", "{\"code\":1}", "statusSuccessCallback"},
                {"tools", "status", "{\"code\":2}", "statusSecondCallback {\"code\":2}"},
                {"tools", "status", "{\"code\":5}", "statusFailCallback {\"code\":5}"},
                {"tools", "message", "hello", "messageCallback hello"},
                {"tools", "notify", "", "notifyCallback"}};
        // The log is cleared per row, and the failure message names the row as module.function.
        for (String[] r : results) {
            callbacks.clear();
            result(r[0], r[1], r[2]);
            assertEquals(r[0] + "." + r[1], r[3] == null ? Arrays.asList() : Arrays.asList(r[3]), callbacks);
        }
    }
}
