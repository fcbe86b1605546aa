/*
 * Robolectric tests of the device-info collection flow against a local SdkServer: token fetch, the
 * delayed report, the device id request, retry limits and the battery receiver. Each test starts a
 * server, points BCoreUrls at it, resets the handler's counters and the id caches, then starts the
 * SDK through MelleRel.init and waits for the new report handler. Time on that handler is advanced
 * with idleFor, so delays are checked in seconds without real waiting. tearDown quits the
 * handler's looper and stops the server.
 */
package com.elvano.bcore.module.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.elvano.android.framework.json.JSONArray;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.collect.utils.BatInfoReceiver;
import com.elvano.bcore.module.collect.utils.DeviceInfoUtil;
import com.mellerel.openapi.MelleRel;

import localserver.SdkServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CollectModuleTest {
    /**
     * Request paths that the assertions look up on the local server with server.last.
     */
    private static final String TOKEN = "/api/get-token/report_device_info";
    private static final String REPORT = "/api/report/report_device_info";
    private static final String DEVICE_ID = "/api/get-device-id/report_device_info";

    private final CollectHandler collect = CollectHandler.getInstance();
    private SdkServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MelleRel.attachBaseContext(RuntimeEnvironment.getApplication());
        server = SdkServer.start();
        // A single-entry URL list, so every request goes to the local server.
        JSONArray urls = new JSONArray();
        urls.add(server.url());
        BCoreUrls.getInstance().setConfig(1, urls);
        // The handler is a singleton, so these fields carry over between tests unless reset here.
        collect.tokenExpiredOnce = false;
        collect.reportCount = 0;
        clearIdCaches();
    }

    /** DeviceInfoUtil keeps the ids it has read for the life of the process. */
    private static void clearIdCaches() throws Exception {
        for (String cache : new String[]{"mFingerprintId", "mYzId"}) {
            Field field = DeviceInfoUtil.class.getDeclaredField(cache);
            field.setAccessible(true);
            // The fields are static, so they are set with a null target object.
            field.set(null, null);
        }
    }

    @After
    public void tearDown() {
        if (collect.collectHandler != null) {
            // Quitting the looper ends the report thread started by init, so it does not run on
            // into the next test.
            collect.collectHandler.getLooper().quit();
        }
        BCoreUrls.getInstance().setConfig(0, null);
        server.stop();
    }

    private SharedPreferences prefs(String name) {
        return activity.getSharedPreferences(name, 0);
    }

    /** Starts the SDK as a game does; answers the report thread that the start makes. */
    private Handler start() throws InterruptedException {
        // Keeping the reference from before init lets newHandler notice when init has made a new
        // handler.
        Handler before = collect.collectHandler;
        MelleRel.init(activity, (module, func, result) -> { });
        return newHandler(before);
    }

    private Handler newHandler(Handler before) throws InterruptedException {
        // The handler appears on another thread, so this polls every 25 ms up to 200 times, about
        // 5 seconds. The assertion fails if no new handler appeared.
        for (int i = 0; i < 200 && collect.collectHandler == before; i++) {
            Thread.sleep(25);
        }
        assertNotSame(before, collect.collectHandler);
        return collect.collectHandler;
    }

    private static void pass(Handler handler, int seconds) {
        // Runs every task due within the given seconds on the handler's looper, advancing its
        // clock.
        shadowOf(handler.getLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void firstStartFetchesATokenReportsAfterTheDelayAndKeepsTheFingerprintIdALaterStartReusesTheToken()
            throws Exception {
        // Seeds the client id that the later device id request is expected to send.
        prefs("yzid_sp_name").edit().putString("elvano_id", "client-1").commit();
        // The install time is in milliseconds. The report shows it in seconds with three decimals,
        // so 1700000000005 gives "1700000000.005".
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).firstInstallTime = 1700000000005L;
        Handler handler = start();
        SdkServer.Request token = server.last(TOKEN);
        assertEquals("2001", token.params.get("app_id"));
        assertFalse(prefs("collect_sp_name").getString("token", "").isEmpty());
        // expired is stored in seconds, so it is compared with the current time divided by 1000.
        assertTrue(prefs("collect_sp_name").getLong("expired", 0) > System.currentTimeMillis() / 1000);
        // No report after 2 seconds but one after 3: the report is sent 3 seconds after start.
        pass(handler, 2);
        assertNull(server.last(REPORT));
        pass(handler, 1);
        assertEquals("op7", server.last(REPORT).params.get("op_id"));
        JSONObject device = new JSONObject(new JSONObject(server.last(REPORT).body).getString("device_info"));
        assertEquals("1700000000.005", device.getString("app_install_time"));
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Physical size in inches, pixels divided by dots per inch, compared as the text
        // String.valueOf produces.
        assertEquals(String.valueOf(metrics.heightPixels / metrics.ydpi), device.getString("physical_height"));
        assertEquals(String.valueOf(metrics.widthPixels / metrics.xdpi), device.getString("physical_width"));
        String fingerprintId = prefs("collect_sp_name").getString("fingerprint_id", "");
        assertFalse(fingerprintId.isEmpty());
        // A fingerprint id was saved, and this first start made no device id request.
        assertNull(server.last(DEVICE_ID));

        // With a stale stored id and empty caches, the second start must ask for the device id and
        // restore the first fingerprint id over "stale".
        prefs("collect_sp_name").edit().putString("fingerprint_id", "stale").commit();
        clearIdCaches();
        pass(start(), 3);
        // The latest token request is still the first one, so the unexpired token was reused.
        assertSame(token, server.last(TOKEN));
        assertEquals("client-1", new JSONObject(server.last(DEVICE_ID).body).getString("client_id"));
        assertEquals(fingerprintId, prefs("collect_sp_name").getString("fingerprint_id", ""));
    }

    @Test
    public void a507FetchesOneNewTokenAndReportsAgainASecond507Stops() throws Exception {
        // A token valid for an hour is stored, so start skips the token fetch and reports with it.
        prefs("collect_sp_name").edit().putString("token", "unknown")
                .putLong("expired", System.currentTimeMillis() / 1000 + 3600).commit();
        server.setCollectTokenLifetime(0);
        Handler handler = start();
        assertNull(server.last(TOKEN));
        pass(handler, 3);
        // Per the test name, the rejected report leads to one new token and a new report handler.
        Handler again = newHandler(handler);
        SdkServer.Request token = server.last(TOKEN);
        SdkServer.Request report = server.last(REPORT);
        assertNotEquals("unknown", prefs("collect_sp_name").getString("token", ""));
        pass(again, 3);
        // The handler made after the refresh sent a second report.
        assertNotSame(report, server.last(REPORT));
        // The wait gives any further token fetch or handler time to appear; neither may appear
        // after the second rejection.
        Thread.sleep(300);
        assertSame(token, server.last(TOKEN));
        assertSame(again, collect.collectHandler);
    }

    @Test
    public void anEmptyFingerprintIdRetriesAtMostThreeTimesAndAFailedReportStillAsksForAnId() throws Exception {
        // Nothing is seeded, so the fingerprint id stays empty and every report is followed by a
        // device id request.
        Handler handler = start();
        SdkServer.Request report = null;
        SdkServer.Request idRequest = null;
        for (int i = 0; i < 3; i++) {
            // The first report comes at 3 seconds and each retry 10 seconds after the previous
            // one; each of the three rounds must add a new report and a new id request.
            pass(handler, i == 0 ? 3 : 10);
            assertNotSame(report, server.last(REPORT));
            assertNotSame(idRequest, server.last(DEVICE_ID));
            report = server.last(REPORT);
            idRequest = server.last(DEVICE_ID);
        }
        // A fourth 10-second wait adds no report, so the retries stop after three.
        pass(handler, 10);
        assertSame(report, server.last(REPORT));
        // The empty fingerprint id is never replaced by the failed attempts.
        assertEquals("", prefs("collect_sp_name").getString("fingerprint_id", ""));
    }

    @Test
    public void getClientIdAndGetFingerprintIdAnswerTheDeviceIdsAndOnDestroyUnregistersTheBatteryReceiver()
            throws Exception {
        prefs("yzid_sp_name").edit().putString("elvano_id", "client-2").commit();
        prefs("collect_sp_name").edit().putString("fingerprint_id", "fp-2").commit();
        start();
        // Both answers are read back as text through invokeString with null params.
        assertEquals("client-2", MelleRel.invokeString("collectsdk", "getClientId", null));
        assertEquals("fp-2", MelleRel.invokeString("collectsdk", "getFingerprintId", null));
        assertTrue(receivers() > 0);
        // onDestroy is expected to unregister every BatInfoReceiver that init registered.
        MelleRel.lifecycle.onDestroy();
        assertEquals(0, receivers());
    }

    private long receivers() {
        // Counts only the registered receivers that are BatInfoReceiver, ignoring any others.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.broadcastReceiver instanceof BatInfoReceiver).count();
    }
}
