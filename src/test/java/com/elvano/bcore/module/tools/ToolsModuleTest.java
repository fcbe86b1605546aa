/*
 * Drives the tools module through MelleRel's invoke, invokeString and invokeBool. The tests check
 * both values returned directly and answers that reach the game's callback queue. stop() restores
 * the default locale, clears the base URLs and stops any SdkServer, so one test's changes do not
 * reach the next. Network functions use useServer() to point BCoreUrls at a local SdkServer, and
 * result() drains the queue until the wanted answer appears. Dialogs, intents, clipboard and
 * system settings are checked through Robolectric shadows.
 */
package com.elvano.bcore.module.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvano.analysis.AnalysisSDK;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONArray;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.DeviceUtil;
import com.elvano.bcore.utils.EncryptUtils;
import com.mellerel.openapi.MelleRel;
import com.sun.net.httpserver.HttpServer;

import localserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The tools module through MelleRel "tools". ToolsHandler's cached ids are cleared, and the ids that
 * the analysis and collect parts store are put in their preferences here, before any call reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsModuleTest {
    private Activity activity;
    /**
     * Each entry is {module, func, result} as passed to the init callback.
     */
    private final BlockingQueue<String[]> results = new LinkedBlockingQueue<>();
    private SdkServer server;
    /**
     * Captured at construction so stop() can undo the default-locale changes made by
     * languageCountryAppAndDeviceFacts.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void start() throws Exception {
        // Before consent (as on a new install) the analysis part does not rewrite the ids put here.
        AnalysisSDK.getInstance().setHttpReport(false);
        // Nulls every static String field of ToolsHandler by reflection, so ids cached by an
        // earlier test cannot hide the preference values set below.
        for (Field field : ToolsHandler.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        Context app = RuntimeEnvironment.getApplication();
        // Written before attachBaseContext and init, so even reads made during startup see them.
        // getDeviceInfo and getYzadid later return exactly these values.
        app.getSharedPreferences("analysis_sp_name", 0).edit().putString("oaid", "oa-1").putString("google_ad_id", "ga-1").commit();
        app.getSharedPreferences("yzid_sp_name", 0).edit().putString("elvano_id", "el-1").commit();
        app.getSharedPreferences("elvano_device_id_sp_name", 0).edit().putString("shumei_id", "sm-1").commit();
        app.getSharedPreferences("collect_sp_name", 0).edit().putString("fingerprint_id", "fp-1").commit();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MelleRel.attachBaseContext(app);
        MelleRel.appOnCreate(app);
        MelleRel.init(activity, (module, func, result) -> results.add(new String[]{module, func, result}));
    }

    @After
    public void stop() {
        Locale.setDefault(locale);
        BCoreUrls.getInstance().setConfig(0, null);
        if (server != null) {
            server.stop();
        }
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static String call(String func, Object... keyValues) {
        // Returns the module's answer as a string, or null when there is no value, for example
        // getData for a key that was never saved.
        return MelleRel.invokeString("tools", func, map(keyValues));
    }

    private JSONObject result(String func) throws InterruptedException {
        // Entries for other functions are thrown away. The wait gives up once 10 s pass without
        // any new entry.
        for (String[] r; (r = results.poll(10, TimeUnit.SECONDS)) != null; ) {
            if ("tools".equals(r[0]) && func.equals(r[1])) {
                return JSON.parseObject(r[2]);
            }
        }
        throw new AssertionError("no result for " + func);
    }

    private void useServer() throws Exception {
        server = SdkServer.start();
        JSONArray urls = new JSONArray();
        urls.add(server.url());
        BCoreUrls.getInstance().setConfig(1, urls);
    }

    /**
     * Depth-first and in child order, so found.get(1) is the second button as laid out.
     */
    private static void buttons(View view, List<Button> found) {
        if (view instanceof Button) {
            found.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void alertShowsAnOkDialogOrAToolsDialogWithTheGivenButtons() {
        // Content alone shows a standard AlertDialog with a single neutral OK button.
        assertTrue(MelleRel.invokeBool("tools", "alert", map("tools_content", "Saved")));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Saved", shadowOf(alert).getMessage());
        assertEquals("OK", alert.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

        // A title plus a "|"-separated button list shows a ToolsDialog instead, with one button
        // per item. idle() runs the posted show before the dialog is looked up.
        assertTrue(MelleRel.invokeBool("tools", "alert", map("tools_title", "Quit?", "tools_button", "Yes|No")));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ToolsDialog && dialog.isShowing());
        List<Button> found = new ArrayList<>();
        buttons(dialog.getWindow().getDecorView(), found);
        assertEquals(2, found.size());
        assertEquals("No", found.get(1).getText().toString());
        // Clicking a button, here the second, dismisses the dialog.
        found.get(1).performClick();
        assertFalse(dialog.isShowing());

        // An empty title or null parameters make alert answer false.
        assertFalse(MelleRel.invokeBool("tools", "alert", map("tools_title", "")));
        assertFalse(MelleRel.invokeBool("tools", "alert", null));
    }

    @Test
    public void clipboardMetaDataCpsIdAndTheSettingAndStoreIntents() throws Exception {
        assertTrue(MelleRel.invokeBool("tools", "copyToClipboard", map("value", "code-42")));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A copy without a value answers false.
        assertFalse(MelleRel.invokeBool("tools", "copyToClipboard", map()));

        assertEquals("7", call("getMetaData", "key", "channel_id"));
        // With a key, getMetaData answers the manifest meta-data value; with no key it answers
        // null.
        assertNull(call("getMetaData"));

        String sourceDir = activity.getApplicationInfo().sourceDir;
        // The real APK has no cps entry, so the answer is "0". A temporary zip with a META-INF
        // cps_ entry makes getCpsId answer the number in that entry's name.
        assertEquals("0", call("getCpsId"));
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/cps_3021"));
            zip.closeEntry();
        }
        // sourceDir is swapped only for this one call and restored in finally, so later calls read
        // the real APK again.
        activity.getApplicationInfo().sourceDir = apk.getPath();
        try {
            assertEquals("3021", call("getCpsId"));
        } finally {
            activity.getApplicationInfo().sourceDir = sourceDir;
        }

        MelleRel.invoke("tools", "openSystemSetting", null);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own package details.
        assertEquals("package:com.example.game", settings.getDataString());
        MelleRel.invoke("tools", "getAPPStoreReview", null);
        assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
        // From the game's thread, on a device without a store app.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With unresolvable intents now throwing, the review is requested from a separate thread.
        // idle() then runs anything it posted to the main thread, where an uncaught failure would
        // fail the test.
        Thread game = new Thread(() -> MelleRel.invoke("tools", "getAPPStoreReview", null));
        game.start();
        game.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenLightIsClampedAndSetOnTheWindowAndTheSystem() throws Exception {
        // 1.5 is clamped to 1.0 on the window, and the system setting gets 1.0 × 255 = 255. -3 is
        // clamped to 0, and non-numeric or missing values answer false.
        assertTrue(MelleRel.invokeBool("tools", "setScreenLight", map("value", "1.5")));
        // The applied window attributes are read from the view root by reflection.
        Object root = ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView(), "getViewRootImpl");
        assertEquals(1f, ReflectionHelpers.<WindowManager.LayoutParams>getField(root, "mWindowAttributes").screenBrightness, 0f);
        assertEquals(255, Settings.System.getInt(activity.getContentResolver(), "screen_brightness"));
        assertTrue(MelleRel.invokeBool("tools", "setScreenLight", map("value", -3)));
        assertEquals(0, Settings.System.getInt(activity.getContentResolver(), "screen_brightness"));
        assertFalse(MelleRel.invokeBool("tools", "setScreenLight", map("value", "bright")));
        assertFalse(MelleRel.invokeBool("tools", "setScreenLight", null));
    }

    @Test
    public void languageCountryAppAndDeviceFacts() {
        // Chinese tags gain a script: Hans for CN and Hant for HK, and an explicit Hant script is
        // kept for SG. Other locales give the plain language-country tag.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("zh-Hans-CN", call("getLanguage"));
        assertEquals("zh", call("getSingleLanguage"));
        assertEquals("CN", call("getCountry"));
        Locale.setDefault(Locale.forLanguageTag("zh-HK"));
        assertEquals("zh-Hant-HK", call("getLanguage"));
        Locale.setDefault(Locale.forLanguageTag("zh-Hant-SG"));
        assertEquals("zh-Hant-SG", call("getLanguage"));
        Locale.setDefault(Locale.US);
        assertEquals("en-US", call("getLanguage"));

        String deviceId = DeviceUtil.getDeviceId(activity);
        assertEquals(deviceId, call("getDeviceId"));
        // Unlike getDeviceId, which equals DeviceUtil's value, getNewDeviceId is 32 lowercase hex
        // characters.
        assertTrue(call("getNewDeviceId").matches("[0-9a-f]{32}"));
        assertEquals("", call("getIMSIValue"));
        assertEquals("Test Game", call("getAppName"));
        assertEquals("1.2", call("getVersionName"));
        // getVersionCode comes back from invoke as a number, not as a string.
        assertEquals(12, MelleRel.invoke("tools", "getVersionCode", null));
        assertEquals("com.example.game", call("getPackageName"));
        assertTrue(JSON.parseObject(call("getCollectionData")).containsKey("time"));
        JSONObject info = JSON.parseObject(call("getDeviceInfo"));
        assertEquals(deviceId, info.getString("android_id"));
        // Every id here is one of the values seeded in start(), which shows they are read from
        // those preferences.
        assertEquals("ga-1", info.getString("google_id"));
        assertEquals("el-1", info.getString("client_id"));
        assertEquals("sm-1", info.getString("shumei_id"));
        assertEquals("fp-1", info.getString("fingerprint_id"));
        assertEquals("oa-1", call("getYzadid")); // at home the OAID; abroad (device check test) the Google id
        assertEquals("com.example.game", info.getString("package_name"));
    }

    @Test
    public void clientIpInfoReachesTheGameWithTheSuccessCodeAndAFailedRequestWithTheFailureCode() throws Exception {
        useServer();
        // Success answers code 1 with the server's ip and location. The request's sign is the MD5
        // of the device id with the fixed texts joined around it.
        MelleRel.invoke("tools", "getClientIPInfo", null);
        JSONObject info = result("getClientIPInfo");
        assertEquals(1, info.getIntValue("code"));
        assertEquals("127.0.0.1", info.getString("ip"));
        assertEquals("loopback", info.getString("location"));
        String deviceId = DeviceUtil.getDeviceId(activity);
        assertEquals(EncryptUtils.MD5("55" + deviceId + "sk9"), server.last("/Api/Api/GetClientIpInfo").params.get("sign"));

        MelleRel.invoke("tools", "getClientIPInfoJson", null);
        JSONObject json = result("getClientIPInfoJson");
        assertEquals(1, json.getIntValue("code"));
        assertEquals("127.0.0.1", JSON.parseObject(json.getString("data")).getString("ip"));

        // With the server stopped, both functions answer code -1.
        server.stop();
        server = null;
        MelleRel.invoke("tools", "getClientIPInfo", null);
        assertEquals(-1, result("getClientIPInfo").getIntValue("code"));
        MelleRel.invoke("tools", "getClientIPInfoJson", null);
        assertEquals(-1, result("getClientIPInfoJson").getIntValue("code"));

        // Answers 200 with a body that is not JSON. The declared length 8 is the byte count of
        // "not json".
        HttpServer garbled = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        garbled.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 8);
            exchange.getResponseBody().write("not json".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        garbled.start();
        JSONArray urls = new JSONArray();
        urls.add("http://127.0.0.1:" + garbled.getAddress().getPort());
        BCoreUrls.getInstance().setConfig(1, urls);
        try {
            for (String func : new String[]{"getClientIPInfo", "getClientIPInfoJson"}) {
                MelleRel.invoke("tools", func, null);
                assertEquals(-1, result(func).getIntValue("code"));
                // No second answer for the same function within half a second shows that a parse
                // failure is answered only once.
                String[] next = results.poll(500, TimeUnit.MILLISECONDS);
                assertTrue("one answer of " + func, next == null || !func.equals(next[1]));
            }
        } finally {
            garbled.stop(0);
        }
    }

    @Test
    public void savedDataRoundTripsAndMissingKeyOrValueAnswersFalseOrNull() {
        assertTrue(MelleRel.invokeBool("tools", "saveData", map("key", "level", "value", "12")));
        assertTrue(MelleRel.invokeBool("tools", "saveData", map("key", "name", "value", "Ann")));
        assertEquals("12", call("getData", "key", "level"));
        assertEquals("Ann", call("getData", "key", "name"));
        // A key that was never saved, or no key at all, answers null. Saving without a value
        // answers false.
        assertNull(call("getData", "key", "gold"));
        assertNull(call("getData"));
        assertFalse(MelleRel.invokeBool("tools", "saveData", map("key", "gold")));
        // 800 multi-byte characters must round-trip unchanged, even after another key has been
        // overwritten.
        String note = "金币".repeat(400);
        assertTrue(MelleRel.invokeBool("tools", "saveData", map("key", "note", "value", note)));
        assertTrue(MelleRel.invokeBool("tools", "saveData", map("key", "level", "value", "13")));
        assertEquals(note, call("getData", "key", "note"));
    }

    @Test
    public void deviceCheckIsRefusedInlandAndAbroadAnswersTheServersResult() throws Exception {
        // Under the default configuration, which is not foreign, the device check answers -1.
        MelleRel.invoke("tools", "getDeviceCheckInfo", null);
        assertEquals(-1, result("getDeviceCheckInfo").getIntValue("code"));

        useServer();
        com.elvano.android.framework.json.JSONObject config = JsonUtils.parseObject(new String(activity.getAssets()
                .open("bcore_config.json").readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("config");
        // With is_foreign "1", the server's JSON answer arrives as a string in msg. Its data
        // carries the seeded elvano id and google_ad_id, and getYzadid now answers the latter.
        config.put("is_foreign", "1");
        ConfigHandler.getInstance().setConfig(config);
        try {
            MelleRel.invoke("tools", "getDeviceCheckInfo", null);
            JSONObject check = result("getDeviceCheckInfo");
            assertEquals(1, check.getIntValue("code"));
            JSONObject answer = JSON.parseObject(check.getString("msg"));
            assertEquals(1, answer.getIntValue("code"));
            assertEquals("el-1", answer.getJSONObject("data").getString("yzid"));
            assertEquals("ga-1", answer.getJSONObject("data").getString("gaid"));
            assertEquals("1001", server.last("/api/device_check").params.get("game_id"));
            assertEquals("ga-1", call("getYzadid"));
        } finally {
            // Resets the flag on the same object that was set as the configuration.
            config.put("is_foreign", "0");
        }
    }

    @Test
    public void storeReviewRunsTheServedFlowAndAnExceptionAnswersTheFailure() throws Exception {
        // With no store app, the review flow only logs under the PlayCore tag and sends the game
        // no answer.
        MelleRel.invoke("tools", "getStoreReview", null);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> review = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayCore")) {
            review.add(item.msg);
        }
        assertTrue(review.toString(), review.toString().contains("Play Store app is either not installed"));
        assertTrue(results.stream().noneMatch(r -> "tools".equals(r[0]) && "getStoreReview".equals(r[1])));

        // Once the module's activity is cleared the flow fails with an exception, and that failure
        // is answered with code -1.
        ToolsModule.getInstance().resetActivity(null);
        MelleRel.invoke("tools", "getStoreReview", null);
        assertEquals(-1, result("getStoreReview").getIntValue("code"));
    }
}
