/*
 * Drives the h5sdk module end to end under Robolectric. Each test first opens the page through
 * MelleRel.invoke, takes the intent that call started from the launching activity, and builds
 * WebActivity from that intent. The test then talks to the page through the "H5SDK" JavaScript
 * interface registered on its WebView. Answers meant for the game come back through the init
 * callback as "module.func json" strings, and result() polls for them while advancing the main
 * looper. The setup order matters: attachBaseContext comes before init, and init comes before
 * invoke, because the intent is read from the activity passed to init.
 */
package com.elvano.bcore.module.h5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.h5sdklib.WebActivity;
import com.mellerel.openapi.MelleRel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class H5ModuleTest {
    private static final String URL = "https://h5.example/event?id=3";
    /**
     * A CopyOnWriteArrayList lets result() iterate while the callback appends. Each entry is the
     * module and function joined by a dot, then a space, then the JSON result.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private Activity activity;
    private ActivityController<WebActivity> page;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MelleRel.attachBaseContext(RuntimeEnvironment.getApplication());
        MelleRel.init(activity, (module, func, result) -> results.add(module + "." + func + " " + result));
        MelleRel.invoke("h5sdk", "openH5View", Collections.singletonMap("url", URL));
        // openH5View must have started an activity. If it started none, getNextStartedActivity
        // returns null and the next line fails with a NullPointerException.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        page = Robolectric.buildActivity(WebActivity.class, started).setup();
    }

    private WebView webView() {
        // The WebView is taken as the first child of the content view, so these tests depend on
        // WebActivity adding it there first.
        return (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Calls the bridge's Java side directly, as the page's script would, and returns its
     * synchronous answer.
     */
    private String request(String name, String data) {
        return ((WebActivity.Bridge) shadowOf(webView()).getJavascriptInterface("H5SDK")).callNativeAPI(name, data);
    }

    /** The game's first result of module.func, waiting for it up to 10 s. */
    private JSONObject result(String call) {
        // 200 rounds of 50 ms of simulated main-looper time give the 10 s limit. Idling the looper
        // is what lets posted callbacks run and add their results.
        for (int i = 0; i < 200; i++) {
            for (String result : results) {
                // The trailing space in the prefix keeps a call name from matching a longer
                // function name that starts with it. The JSON begins one character after the name,
                // just past that space.
                if (result.startsWith(call + " ")) {
                    return JsonUtils.parseObject(result.substring(call.length() + 1));
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        throw new AssertionError("no " + call + " result");
    }

    @Test
    public void openH5ViewOpensThePage() {
        assertEquals(URL, shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void thePagesPayRequestStartsThePlatformsPay() {
        // The price "6x" is not a number, so the platform.pay answer carries a failure message
        // that names the bad value.
        request("pay", "{\"price\":\"6x\",\"productId\":\"p1\"}");
        assertEquals("price is fail: 6x", result("platform.pay").getString("msg"));
    }

    @Test
    public void aCommonRequestAnswersWithTheModulesResult() {
        // Common requests are answered through callNativeAPI's return value. The config module
        // gives its value for the key, and an unknown module gives an empty string.
        assertEquals("1001", request("common", "{\"module\":\"config\",\"func\":\"getValue\",\"params\":{\"key\":\"yz_game_id\"}}"));
        assertEquals("", request("common", "{\"module\":\"nothing\",\"func\":\"getValue\"}"));
    }

    @Test
    public void closingThePageReachesTheGame() {
        ((WebActivity.Bridge) shadowOf(webView()).getJavascriptInterface("H5SDK")).close();
        // The close from the page is followed by pause, stop and destroy. The count check below
        // shows that the game hears about the close exactly once, not once for close() and again
        // for destroy.
        page.pause().stop().destroy();
        JSONObject closed = result("h5sdk.H5ViewDidClose");
        assertEquals(1, results.stream().filter(r -> r.startsWith("h5sdk.H5ViewDidClose ")).count());
        assertEquals(1, closed.getIntValue("code"));
        assertEquals(URL, closed.getJSONObject("data").getString("url"));
    }
}
