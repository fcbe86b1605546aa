/*
 * Exercises the stats module against a local SdkServer that records every request sent to the
 * analysis report path. start() makes that server the only base URL through BCoreUrls, initialises
 * MelleRel with a callback that queues answers, and turns HTTP reporting on. stop() reopens stats,
 * clears the URLs and stops the server, so a closed module or an old server does not carry into
 * the next test. Arrivals are found by polling the server for an event_id. Absence is judged only
 * after sync() has pushed a marker through, which relies on events leaving in order.
 */
package com.elvano.bcore.module.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvano.analysis.AnalysisSDK;
import com.elvano.analysis.ext.MSANewSdk;
import com.elvano.analysis.internal.Constants;
import com.elvano.analysis.internal.OpenIdUtils;
import com.elvano.analysis.yzid.MD5Utils;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONArray;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.config.ConfigHandler;
import com.mellerel.openapi.MelleRel;

import localserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class StatsModuleTest {
    private static final String PATH = "/Api/Analysis/report";
    private SdkServer server;
    private Activity activity;
    /**
     * Answers arrive from the init callback as "module.func json" and are taken in order by
     * answer().
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    /**
     * Makes each sync() marker unique, so the arrival of an earlier marker cannot end a later
     * wait.
     */
    private int marks;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MelleRel.attachBaseContext(activity.getApplication());
        MelleRel.appOnCreate(activity.getApplication());
        server = SdkServer.start();
        JSONArray urls = new JSONArray();
        urls.add(server.url());
        // The URL is set before init, so the reports made during init also reach this server;
        // platformReportsWaitForConsent counts those.
        BCoreUrls.getInstance().setConfig(1, urls);
        MelleRel.init(activity, (module, func, result) -> results.add(module + "." + func + " " + result));
        // Tests that switch reporting off to model missing consent switch it back on before they
        // wait on the server.
        AnalysisSDK.getInstance().setHttpReport(true);
    }

    @After
    public void stop() {
        // Reopening undoes a test that closed stats, so the next test does not start closed.
        MelleRel.invoke("stats", "open", map("open", true));
        BCoreUrls.getInstance().setConfig(0, null);
        server.stop();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // The keys must be Strings or the cast throws ClassCastException, and an odd argument
            // count throws ArrayIndexOutOfBoundsException.
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private List<SdkServer.Request> events(String eventId) {
        // Keeps arrival order. Calling equals on eventId means a request without an event_id
        // simply does not match.
        return server.all(PATH).stream().filter(r -> eventId.equals(r.params.get("event_id"))).collect(Collectors.toList());
    }

    /** The first arrival of the event, waiting for it up to 20 s. */
    private SdkServer.Request event(String eventId) throws InterruptedException {
        // Thread.sleep waits real time here: 400 rounds of 50 ms give 20 s.
        for (int i = 0; i < 400; i++) {
            List<SdkServer.Request> found = events(eventId);
            if (!found.isEmpty()) {
                return found.get(0);
            }
            Thread.sleep(50);
        }
        fail(eventId + " did not arrive");
        // fail always throws, so this return is only there because the method must return a value.
        return null;
    }

    /** Waits until everything reported before has arrived (events go out in order). */
    private void sync() throws InterruptedException {
        String mark = "mark" + (++marks);
        // The marker goes through the same AnalysisSDK path as the reports under test. Once it is
        // on the server, every earlier report has either arrived or was never sent.
        AnalysisSDK.getInstance().reportEvent(mark, "mark", "{}");
        event(mark);
    }

    private JSONObject answer(String call) throws InterruptedException {
        // Answers for other calls are consumed and dropped while scanning. The loop ends after 10
        // s with no new answer at all, not after 10 s in total.
        for (String result; (result = results.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (result.startsWith(call + " ")) {
                return JSON.parseObject(result.substring(call.length() + 1));
            }
        }
        fail(call + " did not answer");
        return null;
    }

    private static JSONObject data(SdkServer.Request request) {
        // The extra fields travel as a JSON string in the "data" parameter.
        return JSON.parseObject(request.params.get("data"));
    }

    @Test
    public void reportCustomDataAndFunnelReachTheServerWithTheirFields() throws Exception {
        MelleRel.invoke("stats", "report", map("event_id", "lvl", "event_label", "game", "desc", "d", "stack", "s", "extra", "x"));
        SdkServer.Request report = event("lvl");
        // game_id comes from the loaded configuration, not from the call's parameters.
        assertEquals("1001", report.params.get("game_id"));
        assertEquals("game", report.params.get("event_label"));
        assertEquals("d", report.params.get("desc"));
        assertEquals("s", report.params.get("stack"));
        // For report, extra is passed through unchanged as the raw data parameter.
        assertEquals("x", report.params.get("data"));

        // An org.json JSONObject is accepted as extra. Its own game_id "9" is replaced by the
        // configured one, while lv is kept, as the next assertions show.
        MelleRel.invoke("stats", "reportCustomData", map("event_id", "buy", "event_label", "shop",
                "extra", new org.json.JSONObject("{\"lv\":3,\"game_id\":\"9\"}")));
        JSONObject custom = data(event("buy"));
        assertEquals("3", custom.getString("lv"));
        assertEquals("1001", custom.getString("game_id"));
        assertEquals("collect_sdk_behavior_data", custom.getString("tag"));
        assertEquals("com.example.game", custom.getString("package_name"));

        // The first funnel step is sent so that the second can name it: fb's data carries
        // last_event "fa".
        MelleRel.invoke("stats", "reportDataFunnel", map("event_id", "fa", "event_label", "f", "extra", "{}"));
        MelleRel.invoke("stats", "reportDataFunnel", map("event_id", "fb", "event_label", "f", "extra", "{\"k\":\"v\"}"));
        SdkServer.Request funnel = event("fb");
        assertEquals("funnel", funnel.params.get("type"));
        // Funnel reports replace the caller's event_label with a fixed label and add type
        // "funnel".
        assertEquals("mellerel_funnel", funnel.params.get("event_label"));
        JSONObject fields = data(funnel);
        assertEquals("fa", fields.getString("last_event"));
        assertEquals("v", fields.getString("k"));
        assertEquals("op7", fields.getString("op_id"));
        assertEquals("Android", fields.getString("os_type"));
        assertTrue(fields.getString("device_id").contains("elvano_id"));
    }

    @Test
    public void closedMissingOrBadInputsAndMissingGameIdSendNothing() throws Exception {
        // While stats is closed, all three report kinds are dropped (c1 to c3). After reopening, a
        // missing event_id or label, or an extra that is not a JSON object, is dropped too (c4 to
        // c6).
        MelleRel.invoke("stats", "open", map("open", false));
        MelleRel.invoke("stats", "report", map("event_id", "c1", "event_label", "l"));
        MelleRel.invoke("stats", "reportCustomData", map("event_id", "c2", "event_label", "l", "extra", "{}"));
        MelleRel.invoke("stats", "reportDataFunnel", map("event_id", "c3", "event_label", "l", "extra", "{}"));
        MelleRel.invoke("stats", "open", map("open", true));
        // This report has no event_id, so only the label check at the end can show that it was not
        // sent.
        MelleRel.invoke("stats", "report", map("event_label", "l"));
        MelleRel.invoke("stats", "report", map("event_id", "c4"));
        MelleRel.invoke("stats", "reportCustomData", map("event_id", "c5", "event_label", "l", "extra", "not json"));
        MelleRel.invoke("stats", "reportDataFunnel", map("event_id", "c6", "event_label", "l", "extra", "[1]"));
        // A configuration that lacks the game id makes c7 be dropped. The finally block reloads
        // the full config from the bcore_config.json asset so later tests see the normal values.
        ConfigHandler.getInstance().setConfig(JsonUtils.parseObject("{\"opid\":\"op7\"}"));
        try {
            MelleRel.invoke("stats", "reportCustomData", map("event_id", "c7", "event_label", "l", "extra", "{}"));
        } finally {
            try (InputStream in = activity.getAssets().open("bcore_config.json")) {
                String config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                ConfigHandler.getInstance().setConfig(JsonUtils.parseObject(config).getJSONObject("config"));
            }
        }
        // Without this wait, the dropped events could merely not have arrived yet, and the absence
        // checks would prove nothing.
        sync();
        for (String id : new String[]{"c1", "c2", "c3", "c4", "c5", "c6", "c7"}) {
            assertTrue(id + " was sent", events(id).isEmpty());
        }
        // Also catches c4, which has no event_id and so cannot be found by id.
        assertTrue(server.all(PATH).stream().noneMatch(r -> "l".equals(r.params.get("event_label"))));
    }

    @Test
    public void reportNetworkInfoSendsTheNetworkLogOfTheHost() throws Exception {
        // The caller's event_id and event_label become the event and sdk_type fields of a report
        // sent under the fixed id mellerel_business.
        MelleRel.invoke("stats", "reportNetworkInfo", map("event_id", "sdk", "event_label", "net",
                "extra", "{\"host\":\"game.example\",\"op_id\":\"7\",\"timeInterval\":\"250\"}"));
        SdkServer.Request log = event("mellerel_business");
        assertEquals("network_log", log.params.get("event_label"));
        assertEquals("supdyk_network", log.params.get("desc"));
        JSONObject fields = data(log);
        assertEquals("sdk", fields.getString("event"));
        assertEquals("net", fields.getString("sdk_type"));
        assertEquals("7", fields.getString("op_id"));
        assertTrue(fields.getBooleanValue("is_success"));
        assertEquals(0, fields.getDoubleValue("longitude"), 0);
        // The network details are nested as a JSON string under "radius", with timeInterval
        // renamed to time_interval and a tag added.
        JSONObject net = JSON.parseObject(fields.getString("radius"));
        assertEquals("250", net.getString("time_interval"));
        assertEquals("game.example", net.getString("host"));
        assertEquals("collect_sdk_network_info", net.getString("tag"));
    }

    @Test
    public void getDeviceInfoAnswersTheDeviceAndHttpDnsResolvesThenAnswersFromTheCache() throws Exception {
        // getDeviceInfo answers synchronously as a string and accepts null parameters.
        JSONObject device = JSON.parseObject(MelleRel.invokeString("stats", "getDeviceInfo", null));
        assertEquals("com.example.game", device.getString("package_name"));
        assertTrue(device.getString("device_id").startsWith("0_"));

        MelleRel.invoke("stats", "httpDNSParse", map("host", "localhost"));
        // The first lookup answers code "0". The repeat for the same host answers code "1" with
        // the same data, which shows that it was served from the cache.
        JSONObject first = answer("stats.httpDNSParse");
        assertEquals("0", first.getString("code"));
        MelleRel.invoke("stats", "httpDNSParse", map("host", "localhost"));
        JSONObject second = answer("stats.httpDNSParse");
        assertEquals("1", second.getString("code"));
        assertEquals(first.getString("data"), second.getString("data"));
    }

    @Test
    public void platformReportsWaitForConsentAndThenArriveWithTheirChain() throws Exception {
        // Syncing first makes the count include the privacy-start reports already sent during the
        // platform's init.
        sync();
        int shown = events("privacy-start").size(); // the agreement dialog of the platform's init
        // Turning reporting off models a user who has not consented: reports made now must be
        // held, not sent.
        AnalysisSDK.getInstance().setHttpReport(false);
        StatsInternal.getInstance().reportMelleRelFunnel("privacy-start", "2", "start", new HashMap<>());
        StatsInternal.getInstance().reportMelleRelFunnel("privacy-accept", "2", "accept", new HashMap<>());
        StatsInternal.getInstance().report("Error:Init", "crash", "trace", new HashMap<>());
        // Half a second of real time gives a held report the chance to leak out; the count must
        // stay the same.
        Thread.sleep(500);
        assertEquals(shown, events("privacy-start").size());
        // Once consent is given the held reports go out, and the accept step still names start as
        // last_event and keeps depth "2".
        AnalysisSDK.getInstance().setHttpReport(true);
        JSONObject accept = data(event("privacy-accept"));
        assertEquals("privacy-start", accept.getString("last_event"));
        assertEquals("2", accept.getString("depth"));
        assertEquals("mellerel", accept.getString("sdk_type"));
        SdkServer.Request error = event("Error:Init");
        assertEquals("trace", error.params.get("stack"));
        assertEquals("crash", error.params.get("desc"));
    }

    @Test
    public void firstOpenIsSentOncePerInstallAndTheTimerOnStop() throws Exception {
        sync();
        // Only first-open reports caused from here on are counted.
        int before = events("mellerel").size();
        // Clearing supconfig models a fresh install. The two init calls that follow must send only
        // one first-open report between them.
        activity.getSharedPreferences("supconfig", Context.MODE_PRIVATE).edit().clear().commit();
        MelleRel.init(activity, (module, func, result) -> { });
        MelleRel.init(activity, (module, func, result) -> { });
        // Pause, then 5 s, resume, then 3 s: the timer reports a duration of 3, so time spent
        // paused is left out.
        MelleRel.lifecycle.onPause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        MelleRel.lifecycle.onResume();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        StatsInternal.getInstance().stopTimerReport();
        sync();
        List<SdkServer.Request> opens = events("mellerel");
        assertEquals(before + 1, opens.size());
        assertEquals("3", data(opens.get(before)).getString("event_type"));
        List<SdkServer.Request> timers = events("online_time");
        assertEquals(1, timers.size());
        assertEquals(3, data(timers.get(0)).getIntValue("duration"));
    }

    @Test
    public void deviceIdsStayEmptyWithoutConsentAndAreBuiltAndStoredWithIt() throws Exception {
        Context context = activity.getApplicationContext();
        AnalysisSDK.getInstance().setHttpReport(false);
        // With the cached ids blanked, the getters have to use storage or build the ids. Without
        // consent they answer empty, with shumei given as "0".
        Constants.elvanoId = "";
        Constants.shumeiId = "";
        assertEquals("", OpenIdUtils.getInstance().getElvanoId(context));
        assertEquals("0", OpenIdUtils.getInstance().getShumeiId(context));
        assertEquals("", OpenIdUtils.getInstance().getOaid(context, false));

        // Once the analysis preferences are cleared and consent is given, the ids are built off
        // the test thread. The loop waits up to 10 s (200 rounds of 50 ms) for the oaid to be
        // stored.
        context.getSharedPreferences("analysis_sp_name", Context.MODE_PRIVATE).edit().clear().commit();
        AnalysisSDK.getInstance().setHttpReport(true);
        for (int i = 0; i < 200 && context.getSharedPreferences("analysis_sp_name", 0).getString("oaid", "").isEmpty(); i++) {
            Thread.sleep(50);
        }
        String stored = context.getSharedPreferences("yzid_sp_name", 0).getString("elvano_id", "");
        // The stored elvano id has 32 characters. The same value is written as JSON under "yzid"
        // to an external-storage file named by MD5Utils.md5Decode32 of a fixed string.
        assertEquals(32, stored.length());
        assertEquals(stored, OpenIdUtils.getInstance().getElvanoId(context));
        File file = new File(Environment.getExternalStorageDirectory(), "elvano/" + MD5Utils.md5Decode32("elvano_yzid"));
        assertEquals(stored, JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getString("yzid"));
        // Running initYzId again keeps the stored id instead of creating a new one.
        OpenIdUtils.getInstance().initYzId(context, false);
        assertEquals(stored, context.getSharedPreferences("yzid_sp_name", 0).getString("elvano_id", ""));

        String shumei = context.getSharedPreferences("elvano_device_id_sp_name", 0).getString("shumei_id", "");
        assertFalse(shumei.isEmpty());
        assertEquals(shumei, OpenIdUtils.getInstance().getShumeiId(context));
        String oaid = context.getSharedPreferences("analysis_sp_name", 0).getString("oaid", "");
        assertEquals(MSANewSdk.getInstance().getOaid(context), oaid);
        assertNotEquals("", oaid);
        // Called with true, getOaid answers empty even though an oaid is stored.
        assertEquals("", OpenIdUtils.getInstance().getOaid(context, true));
    }
}
