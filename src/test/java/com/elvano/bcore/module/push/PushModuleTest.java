package com.elvano.bcore.module.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.module.mobpush.BcorePushConst;
import com.example.game.FreshSdk;
import com.mellerel.openapi.MelleRel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PushModuleTest {
    private static final String TWO = "{\"sdk_list\":[{\"jar_name\":\"com.elvano.pushsdk.RemotePush\",\"extr\":{\"appkey\":\"k1\"}},"
            + "{\"jar_name\":\"com.elvano.pushsdk.LocalPush\",\"extr\":{\"islocal\":\"1\"}}]}";
    private final List<String[]> results = new ArrayList<>();

    @Before
    public void start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MelleRel.attachBaseContext(RuntimeEnvironment.getApplication());
        MelleRel.init(activity, (module, func, result) -> {
            if (BcorePushConst.MODULE_NAME.equals(module)) {
                results.add(new String[]{func, result});
            }
        });
    }

    /** Calls the push function and answers the result it gave the game. */
    private JSONObject call(String func, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        results.clear();
        MelleRel.invoke(BcorePushConst.MODULE_NAME, func, params);
        assertEquals(1, results.size());
        assertEquals(func, results.get(0)[0]);
        return JsonUtils.parseObject(results.get(0)[1]);
    }

    @Test
    public void registerPushAnswersTheRegistrationIdThatGetRegistrationIdRepeats() {
        JSONObject registered = call(BcorePushConst.REGISTERPUSH);
        assertEquals(1, registered.getIntValue("code"));
        String id = registered.getJSONObject("data").getString("registrationId");
        assertEquals(32, id.length());
        assertEquals(id, call(BcorePushConst.GETREGISTRATIONID).getJSONObject("data").getString("registrationId"));
    }

    @Test
    public void bindUserSetsTheAliasThatGetBinduserAnswersUntilDeleteUser() {
        assertEquals(1, call(BcorePushConst.BINDUSER, "osdk_user_id", "u9").getIntValue("code"));
        assertEquals("u9", call(BcorePushConst.GETBINDUSER).getJSONObject("data").getString("alias"));
        call(BcorePushConst.DELETEUSER);
        assertEquals(0, call(BcorePushConst.GETBINDUSER).getIntValue("code"));
        assertEquals(0, call(BcorePushConst.BINDUSER).getIntValue("code"));
    }

    @Test
    public void tagsAreAddedDeletedCleanedAndAnswered() {
        call(BcorePushConst.CLEANTAGS);
        call(BcorePushConst.ADDTAGS, "tags", "a, b,c");
        call(BcorePushConst.DELETETAGS, "tags", "a");
        assertEquals(Arrays.asList("b", "c"), call(BcorePushConst.GETTAGS).getJSONObject("data").getJSONArray("tags"));
        assertEquals(Collections.emptyList(), call(BcorePushConst.CLEANTAGS).getJSONObject("data").getJSONArray("tags"));
    }

    @Test
    public void localNotificationsAreScheduledAndRemovedByIdentifier() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        long t1 = System.currentTimeMillis() + 60_000;
        call(BcorePushConst.ADDLOCALNOTIFICATION, "identifier", "n1", "fireDate", "" + t1, "alertTitle", "T", "alertBody", "B");
        call(BcorePushConst.ADDLOCALNOTIFICATION, "identifier", "n2", "fireDate", "" + (t1 + 1000));
        call(BcorePushConst.ADDLOCALNOTIFICATION, "identifier", "n3", "fireDate", "" + (t1 + 2000));
        assertEquals(0, call(BcorePushConst.ADDLOCALNOTIFICATION, "identifier", "n4").getIntValue("code"));
        assertEquals(Arrays.asList(t1, t1 + 1000, t1 + 2000),
                alarms.getScheduledAlarms().stream().map(a -> a.triggerAtTime).sorted().collect(Collectors.toList()));
        assertEquals(1, call(BcorePushConst.REMOVELOCALNOTIFICATION, "identifier", "n1").getIntValue("code"));
        assertEquals(0, call(BcorePushConst.REMOVELOCALNOTIFICATION, "identifier", "n1").getIntValue("code"));
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(2, call(BcorePushConst.CLEARLOCALNOTIFICATIONS).getJSONObject("data").getJSONArray("identifiers").size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void noEntryOrMoreThanTwoForbidTheModule() throws Exception {
        String three = TWO.replace("]}", ",{\"jar_name\":\"com.elvano.pushsdk.LocalPush\"}]}");
        assertTrue(new FreshSdk().attach(PushModule.class.getName(), "{}").contains("push"));
        assertTrue(new FreshSdk().attach(PushModule.class.getName(), three).contains("push"));
        assertFalse(new FreshSdk().attach(PushModule.class.getName(), TWO).contains("push"));
    }

    @Test
    public void callsBeforeInitAnswerNullAndReachNoPlugin() {
        PushModule module = new PushModule();
        module.attachBaseContext(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication(), TWO);
        assertNull(module.callFunction(BcorePushConst.REGISTERPUSH, new HashMap<>()));
        assertNull(module.callFunction(BcorePushConst.GETTAGS, new HashMap<>()));
        assertTrue(results.isEmpty());
    }
}
