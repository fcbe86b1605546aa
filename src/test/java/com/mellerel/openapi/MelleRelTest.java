/*
 * Runs the MelleRel entry point under Robolectric and checks three things: init starts each listed
 * module with the activity, invoke refuses empty, unknown or forbidden calls with null, and
 * lifecycle calls are passed on to the module plug-ins. Before each test, a fresh activity is
 * built and openLog, attachBaseContext, appOnCreate and init run in that order, with a listener
 * that ignores every result. The tests observe effects through shared singletons instead:
 * BCoreModuleManager's module cache, PluginImplAds and the ChannelLogin held by PlatformHandler.
 * They clear those call logs before acting, since setup may already have written to them.
 */
package com.mellerel.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elvano.adsdk.PluginImplAds;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.module.ad.AdvertModule;
import com.mellerel.bcore.platform.PlatformHandler;

import channel.ChannelLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MelleRelTest {
    /**
     * A plausible parameter map for the refused calls, so each of them differs from a usable
     * config call only in the part under test.
     */
    private static final Map<String, String> KEY = Collections.singletonMap("key", "yz_game_id");
    /**
     * PluginImplAds records in its calls list what the advert module passed on to it, and the
     * tests read that list.
     */
    private final PluginImplAds ads = PluginImplAds.getInstance();
    private Activity activity;

    @Before
    public void start() {
        // setup() drives the activity through create, start and resume, so init receives a resumed
        // activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MelleRel.openLog(true);
        MelleRel.attachBaseContext(RuntimeEnvironment.getApplication());
        MelleRel.appOnCreate(RuntimeEnvironment.getApplication());
        MelleRel.init(activity, (module, func, result) -> { });
    }

    @Test
    public void initStartsEachListedModuleWithTheGamesActivityAndLeavesOutMissingClasses() {
        // If a listed module were never created, modules.get(name) gives null and the next line
        // fails with a NullPointerException rather than a named assertion.
        Map<String, BCoreModule> modules = BCoreModuleManager.getInstance().getModuleCache();
        for (String name : new String[]{"stats", "advert", "push", "h5sdk", "platform", "collectsdk", "tools"}) {
            assertTrue(name, modules.get(name).isInit());
            assertSame(name, activity, modules.get(name).getActivity());
        }
        assertFalse(modules.containsKey("missing"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void emptyUnlistedForbiddenOrUnknownCallsAnswerNull() throws Exception {
        // Each refusal below breaks one part of a call: an empty module, an empty function, an
        // unknown module, an unknown function; invokeBool answers false for the same input.
        assertNull(MelleRel.invoke("", "getValue", KEY));
        assertNull(MelleRel.invoke("config", "", KEY));
        assertNull(MelleRel.invoke("missing", "getValue", KEY));
        assertNull(MelleRel.invoke("config", "noSuchFunction", KEY));
        assertFalse(MelleRel.invokeBool("missing", "getValue", KEY));
        // The forbidden set is private, so the test reaches it by reflection; that lets the
        // finally block take "advert" out again so the ban cannot carry into later tests on the
        // same manager.
        Field field = BCoreModuleManager.class.getDeclaredField("mForbid");
        field.setAccessible(true);
        Set<String> forbidden = (Set<String>) field.get(BCoreModuleManager.getInstance());
        ads.calls.clear();
        BCoreModuleManager.getInstance().setModuleForbid("advert");
        try {
            // While "advert" is forbidden, invoke answers null and onResume must skip the advert
            // module, leaving ads.calls empty; the message prints the list if it is not.
            assertNull(MelleRel.invoke("advert", "track", Collections.singletonMap("event_id", "e1")));
            MelleRel.lifecycle.onResume();
            assertTrue(ads.calls.toString(), ads.calls.isEmpty());
        } finally {
            forbidden.remove("advert");
        }
        // Once the ban is lifted, the same onResume reaches advert, which shows the earlier
        // silence came from the ban and not from the lifecycle path.
        MelleRel.lifecycle.onResume();
        assertTrue(ads.calls.contains("onResume"));
    }

    @Test
    public void eachLifecycleCallReachesEveryModule() throws Exception {
        // The ChannelLogin plug-in behind the platform module sits in PlatformHandler's private
        // mLoginTmp field.
        Field field = PlatformHandler.class.getDeclaredField("mLoginTmp");
        field.setAccessible(true);
        ChannelLogin login = (ChannelLogin) field.get(PlatformHandler.getInstance());
        login.calls.clear();
        ads.calls.clear();
        // A second activity, so resetActivity can be checked by identity.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        MelleRel.lifecycle.onStart();
        MelleRel.lifecycle.onRestart();
        MelleRel.lifecycle.onResume();
        MelleRel.lifecycle.onPause();
        MelleRel.lifecycle.onStop();
        MelleRel.lifecycle.onSaveInstanceState(new Bundle());
        MelleRel.lifecycle.onNewIntent(new Intent());
        MelleRel.lifecycle.onActivityResult(1, 0, null);
        MelleRel.lifecycle.onConfigurationChanged(new Configuration());
        MelleRel.lifecycle.onRequestPermissionsResult(2, new String[0], new int[0]);
        MelleRel.lifecycle.resetActivity(other);
        // resetActivity must hand the new activity to the advert module.
        assertSame(other, AdvertModule.getInstance().getActivity());
        MelleRel.lifecycle.onDestroy();
        // ChannelLogin must see every lifecycle call in order, with request code 1 for
        // onActivityResult and 2 for permissions; resetActivity leaves no entry, and
        // onModuleCallback entries are filtered out as they are not lifecycle calls.
        assertEquals(List.of("onStart", "onRestart", "onResume", "onPause", "onStop", "onSaveInstanceState", "onNewIntent",
                "onActivityResult 1", "onConfigurationChanged", "onRequestPermissionsResult 2", "onDestroy"),
                login.calls.stream().filter(call -> !call.startsWith("onModuleCallback")).collect(Collectors.toList()));
        // The ads plug-in gets a narrower set: no onRestart, onSaveInstanceState,
        // onConfigurationChanged, onRequestPermissionsResult or onDestroy, and its
        // onActivityResult entry also carries the result code 0; track entries are dropped.
        assertEquals(List.of("onStart", "onResume", "onPause", "onStop", "onNewIntent", "onActivityResult 1 0"),
                ads.calls.stream().filter(call -> !call.startsWith("track")).collect(Collectors.toList()));
    }
}
