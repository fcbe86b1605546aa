/*
 * Checks the push module through MelleRel using a configuration whose sdk_list names a remote and
 * a local plug-in. Every call goes through call(), which builds the parameter map from key/value
 * pairs, clears the collected results and demands exactly one answer for that function, so a
 * missing or doubled answer fails. The init callback keeps only push-module answers. The other two
 * tests attach PushModule directly to show that the entry count decides whether the module is
 * allowed, and that a module that was never initialised reaches no plug-in.
 */
package com.elvano.bcore.module.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvano.bcore.module.mobpush.BcorePushConst;
import com.example.game.FreshSdk;
import com.mellerel.openapi.MelleRel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushModuleTest {
    /**
     * Exactly two push entries, the only count that noEntryOrMoreThanTwoForbidTheModule shows
     * being accepted.
     */
    private static final String TWO = "{\"sdk_list\":[{\"jar_name\":\"com.elvano.pushsdk.RemotePush\",\"extr\":{\"appkey\":\"k1\"}},"
            + "{\"jar_name\":\"com.elvano.pushsdk.LocalPush\",\"extr\":{\"islocal\":\"1\"}}]}";
    /**
     * Each entry is {func, result} for push-module answers only. Every call() empties the list
     * before invoking.
     */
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

    /** Calls the push function; the game gets one result of it. */
    private void call(String func, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // keyValues is read in pairs, so an odd count would throw ArrayIndexOutOfBoundsException
        // when the missing value is read.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        results.clear();
        MelleRel.invoke(BcorePushConst.MODULE_NAME, func, params);
        // Exactly one answer per call: zero means the call reached no plug-in, and two means more
        // than one answered.
        assertEquals(1, results.size());
        assertEquals(func, results.get(0)[0]);
    }

    @Test
    public void eachCallReachesItsPlugInAndItsResultReachesTheGame() {
        // registerPush and bindUser go to the remote plug-in (the local one has neither), the rest to the local one.
        long at = System.currentTimeMillis() + 60_000;
        // Each row is a function name followed by its parameter pairs, which copyOfRange splits
        // off below. fireDate is one minute ahead so the local notification gets a future time.
        String[][] calls = {{BcorePushConst.REGISTERPUSH}, {BcorePushConst.BINDUSER, "osdk_user_id", "u9"},
                {BcorePushConst.GETBINDUSER}, {BcorePushConst.DELETEUSER}, {BcorePushConst.ADDTAGS, "tags", "a"},
                {BcorePushConst.DELETETAGS, "tags", "a"}, {BcorePushConst.CLEANTAGS}, {BcorePushConst.GETTAGS},
                {BcorePushConst.GETREGISTRATIONID}, {BcorePushConst.ADDLOCALNOTIFICATION, "identifier", "n1", "fireDate", "" + at},
                {BcorePushConst.REMOVELOCALNOTIFICATION, "identifier", "n1"}, {BcorePushConst.CLEARLOCALNOTIFICATIONS}};
        for (String[] c : calls) {
            call(c[0], Arrays.copyOfRange(c, 1, c.length));
        }
    }

    @Test
    public void noEntryOrMoreThanTwoForbidTheModule() throws Exception {
        // Inserting a third entry before the closing "]}" gives a three-entry list, while "{}" has
        // no list at all.
        String three = TWO.replace("]}", ",{\"jar_name\":\"com.elvano.pushsdk.LocalPush\"}]}");
        // attach's text containing "push" marks the refusal. Both the empty and the three-entry
        // configuration produce it, and two entries do not.
        assertTrue(new FreshSdk().attach(PushModule.class.getName(), "{}").contains("push"));
        assertTrue(new FreshSdk().attach(PushModule.class.getName(), three).contains("push"));
        assertFalse(new FreshSdk().attach(PushModule.class.getName(), TWO).contains("push"));
    }

    @Test
    public void callsBeforeInitReachNoPlugIn() {
        // Built and attached by hand but never initialised, so neither call may reach a plug-in.
        PushModule module = new PushModule();
        module.attachBaseContext(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication(), TWO);
        module.callFunction(BcorePushConst.REGISTERPUSH, new HashMap<>());
        module.callFunction(BcorePushConst.GETTAGS, new HashMap<>());
        assertTrue(results.isEmpty()); // a plug-in reached would answer the game through the started push module
    }
}
