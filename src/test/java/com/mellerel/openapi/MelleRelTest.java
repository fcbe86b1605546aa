package com.mellerel.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;


import com.elvano.bcore.base.BCoreModuleManager;
import com.example.game.DemoModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MelleRelTest {
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MelleRel.openLog(true);
        MelleRel.attachBaseContext(RuntimeEnvironment.getApplication());
        MelleRel.appOnCreate(RuntimeEnvironment.getApplication());
        MelleRel.init(activity, (module, func, result) -> { });
    }

    private DemoModule module(String name) {
        return (DemoModule) BCoreModuleManager.getInstance().getModuleCache().get(name);
    }

    @Test
    public void startGivesEachListedModuleItsSectionAndInitAndLeavesOutMissingClasses() {
        DemoModule demo = module("demo");
        assertEquals(Arrays.asList("attachBaseContext", "appOnCreate", "init"), demo.calls.subList(0, 3));
        assertEquals("hello", com.alibaba.fastjson.JSON.parseObject(demo.section).getString("greeting"));
        assertTrue(module("gated").isInit());
        assertFalse(BCoreModuleManager.getInstance().getModuleCache().containsKey("missing"));
        assertEquals(activity, demo.getActivity());
    }

    @Test
    public void invokeReachesTheModuleFunctionAndAnswersItsValue() {
        Map<String, String> params = Collections.singletonMap("value", "42");
        assertEquals("echo:42", MelleRel.invoke("demo", "echo", params));
        assertEquals("echo:42", MelleRel.invokeString("demo", "echo", params));
        assertTrue(MelleRel.invokeBool("demo", "ready", null));
        assertEquals("1001", MelleRel.invokeString("config", "getValue", Collections.singletonMap("key", "yz_game_id")));
        assertEquals("op7", MelleRel.invokeString("elvano", "getValue", Collections.singletonMap("key", "opid")));
    }

    @Test
    public void emptyUnlistedForbiddenOrUnknownCallsAnswerNull() {
        assertNull(MelleRel.invoke("", "echo", null));
        assertNull(MelleRel.invoke("demo", "", null));
        assertNull(MelleRel.invoke("missing", "echo", null));
        assertNull(MelleRel.invoke("demo", "noSuchFunction", null));
        assertFalse(MelleRel.invokeBool("nothing", "ready", null));
        assertTrue(MelleRel.invokeBool("gated", "ready", null));
        BCoreModuleManager.getInstance().setModuleForbid("gated");
        assertFalse(MelleRel.invokeBool("gated", "ready", null));
        int before = module("gated").calls.size();
        MelleRel$lifecycle.onResume();
        assertEquals(before, module("gated").calls.size());
    }

    @Test
    public void eachLifecycleCallReachesEveryModule() {
        DemoModule demo = module("demo");
        demo.calls.clear();
        MelleRel$lifecycle.onStart();
        MelleRel$lifecycle.onRestart();
        MelleRel$lifecycle.onResume();
        MelleRel$lifecycle.onPause();
        MelleRel$lifecycle.onStop();
        MelleRel$lifecycle.onSaveInstanceState(new Bundle());
        MelleRel$lifecycle.onNewIntent(new Intent());
        MelleRel$lifecycle.onActivityResult(1, 0, null);
        MelleRel$lifecycle.onConfigurationChanged(new Configuration());
        MelleRel$lifecycle.onRequestPermissionsResult(1, new String[0], new int[0]);
        MelleRel$lifecycle.resetActivity(activity);
        MelleRel$lifecycle.onDestroy();
        List<String> expected = Arrays.asList("onStart", "onRestart", "onResume", "onPause", "onStop",
                "onSaveInstanceState", "onNewIntent", "onActivityResult", "onConfigurationChanged",
                "onRequestPermissionsResult", "resetActivity", "onDestroy");
        assertEquals(expected, demo.calls);
    }
}
