/*
 * Robolectric tests of the advert module, driven through the public MelleRel front. They check
 * what reaches the PluginImplAds singleton through its recorded calls, events and adInfo. Each
 * test builds a fresh activity, inits with an empty listener, then clears the recordings so
 * assertions see only its own traffic. The singletons outlive each test, so tests that change
 * shared state (the open flag, the handler's PA counter, the config) set it at their start or
 * restore it in finally.
 */
package com.elvano.bcore.module.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvano.adsdk.PluginImplAds;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.module.config.ConfigHandler;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.example.game.FreshSdk;
import com.mellerel.openapi.MelleRel;
import com.mellerel.openapi.MelleRelHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdvertModuleTest {
    private final PluginImplAds ads = PluginImplAds.getInstance();

    @Before
    public void start() {
        // setup() runs the activity through create, start and resume, so init gets a live
        // activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MelleRel.attachBaseContext(RuntimeEnvironment.getApplication());
        MelleRel.init(activity, (module, func, result) -> { });
        // Cleared after init, so calls or events that init itself causes are not counted.
        ads.calls.clear();
        ads.events.clear();
    }

    private List<String> eventIds() {
        // The event_id of each recorded event, in recording order.
        return ads.events.stream().map(e -> e.get("event_id")).collect(Collectors.toList());
    }

    @Test
    public void advertTrackReachesThePluginWithStringValuesOnlyWithAnEventId() {
        Map<String, Object> event = new HashMap<>();
        // Integer values check that the module turns every value into text before tracking.
        event.put("event_id", 7);
        event.put("level", 3);
        MelleRel.invoke("advert", "track", event);
        // This event has no event_id, so the expectation below holds only the first event.
        MelleRel.invoke("advert", "track", Collections.singletonMap("level", "4"));
        Map<String, String> expected = new HashMap<>();
        expected.put("event_id", "7");
        expected.put("level", "3");
        assertEquals(Collections.singletonList(expected), ads.events);
        // adInfo is expected to hold the appid from the test config in JSON form.
        assertTrue(ads.adInfo.contains("\"appid\":\"a1\""));
    }

    @Test
    public void openFalseStopsTheLifecycleCallsButNotTrack() {
        MelleRel.invoke("advert", "open", Collections.singletonMap("open", false));
        try {
            MelleRel.lifecycle.onResume();
            MelleRel.lifecycle.onPause();
            MelleRel.invoke("advert", "track", Collections.singletonMap("event_id", "e1"));
            assertEquals(Collections.singletonList("e1"), eventIds());
            // Exactly one call is recorded, so onResume and onPause added nothing while the module
            // was closed.
            assertEquals(1, ads.calls.size());
        } finally {
            // Restored in finally, so a failed assertion does not leave the module closed for
            // later tests.
            MelleRel.invoke("advert", "open", Collections.singletonMap("open", true));
        }
        MelleRel.lifecycle.onResume();
        // Index 1 follows the single call made while closed, proving the reopened module forwards
        // onResume again.
        assertEquals("onResume", ads.calls.get(1));
    }

    @Test
    public void platformResultsTrackAdEventsAndCheckPAOnlyOnItsFirstSuccess() throws Exception {
        Field checkPA = MelleRelHandler.class.getDeclaredField("checkPAStatusCode");
        checkPA.setAccessible(true);
        // The counter is reset by reflection so that the first checkPAStatus success in this test
        // counts as the first one.
        checkPA.setInt(MelleRelHandler.getInstance(), 0);
        Map<String, String> role = new HashMap<>();
        // An empty level and a null professionid feed the defaults asserted below, "0" and "-1".
        role.put("roleLevel", "");
        role.put("professionid", null);
        PlatformData.getInstance().getGameData().update(role);
        // The module's listener is driven directly, so results arrive as if from the modules
        // without going through MelleRel.
        OnModuleListener listener = AdvertModule.getInstance().getModuleListener();
        // module, function, code, the ad event its result tracks
        String[][] results = {{"platform", "init", "1", "ad_open"}, {"platform", "login", "1", "ad_login"},
                {"platform", "exit", "1", "ad_exit"}, {"platform", "checkPAStatus", "1", "ad_checkpa_open"},
                {"platform", "checkPAStatus", "1", null}, {"platform", "pay", "1", null},
                {"platform", "login", "0", null}, {"push", "init", "1", null}};
        for (String[] result : results) {
            int before = ads.events.size();
            // Each result is JSON with only a code, for example {"code":1} for the init row.
            listener.onModule(result[0], result[1], "{\"code\":" + result[2] + "}");
            List<Map<String, String>> tracked = List.copyOf(ads.events);
            // Only events added by this one result remain: with 2 events before and 3 after, the
            // slice holds the third.
            tracked = tracked.subList(before, tracked.size());
            // The message names the failing row's module and function; a null fourth column
            // expects no event at all.
            assertEquals(result[0] + "." + result[1], result[3] == null ? List.of() : List.of(result[3]),
                    tracked.stream().map(e -> e.get("event_id")).collect(Collectors.toList()));
            // Rows tracking ad_open and ad_checkpa_open are skipped here, so only the login and
            // exit events are checked for the role defaults.
            if (result[3] != null && !"ad_open".equals(result[3]) && !"ad_checkpa_open".equals(result[3])) {
                assertEquals("0", tracked.get(0).get("level"));
                assertEquals("-1", tracked.get(0).get("roleCareer"));
            }
        }
    }

    @Test
    public void foreignGamesTrackNoAdEvents() throws Exception {
        JSONObject config;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("bcore_config.json")) {
            // Loads the config section from the test assets, so the copy keeps every setting
            // except is_foreign.
            config = JsonUtils.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("config");
        }
        JSONObject foreign = new JSONObject();
        foreign.putAll(config);
        foreign.put("is_foreign", "1");
        ConfigHandler.getInstance().setConfig(foreign);
        try {
            AdvertModule.getInstance().getModuleListener().onModule("platform", "init", "{\"code\":1}");
        } finally {
            // Restored in finally so later tests see the original config even if onModule throws.
            ConfigHandler.getInstance().setConfig(config);
        }
        // Any event would have been recorded during onModule, so checking after the restore is
        // enough.
        assertTrue(ads.events.isEmpty());
    }

    @Test
    public void withoutThePluginClassTheModuleIsForbidden() throws Exception {
        String section = "{\"sdk_list\":\"x\"}";
        // With the plugin class name given, attach is expected to return exactly the set
        // {"advert"}; with none, advert must be absent.
        assertEquals(Collections.singleton("advert"),
                new FreshSdk("com.elvano.adsdk.PluginImplAds").attach(AdvertModule.class.getName(), section));
        assertFalse(new FreshSdk().attach(AdvertModule.class.getName(), section).contains("advert"));
    }
}
