/*
 * Exercises the platform module end to end through the SDK's static entry points, against a local
 * HTTP server. start() brings up the application, starts the server, points the SDK's URL config
 * at it, builds an activity and takes the channel login and pay objects out of PlatformHandler.
 * Tests then call init, invoke functions by name and read the answers with await, which drains a
 * shared queue while advancing the main looper. Channel behavior is checked against the string
 * lists those objects record, and stop() resets the URL config and stops the server.
 */
package com.mellerel.bcore.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONArray;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.view.ButtonDialog;
import com.mellerel.bcore.platform.internal.PlatformConst;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.framework.constant.PreferenceTools;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.userAgreement.PACheckDialog;
import com.mellerel.framework.userAgreement.UserAgreementDialog;
import com.mellerel.framework.userAgreement.web.WebDialog;
import com.mellerel.openapi.MelleRel;

import channel.ChannelLogin;
import channel.ChannelPay;
import localserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** The platform module as a game calls it through MelleRel, with the channel stand-ins and the local server. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    private SdkServer server;
    private Activity activity;
    private ChannelLogin login;
    private ChannelPay pay;
    private ChannelPay otherPay;
    /**
     * Filled by the callback registered in init and drained by await. A blocking queue lets
     * results added on another thread still be polled here.
     */
    private final BlockingQueue<String[]> results = new LinkedBlockingQueue<>();

    @Before
    public void start() throws Exception {
        // attachBaseContext comes before appOnCreate, the order Android gives an Application.
        MelleRel.attachBaseContext(RuntimeEnvironment.getApplication());
        MelleRel.appOnCreate(RuntimeEnvironment.getApplication());
        // The server is started before the config is set, so its URL exists. stop() sets the
        // config back before stopping the server.
        server = SdkServer.start();
        JSONArray urls = new JSONArray();
        urls.add(server.url());
        BCoreUrls.getInstance().setConfig(1, urls);
        // setup() takes the activity through create, start and resume, so it can host the dialogs
        // the tests click.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformHandler handler = PlatformHandler.getInstance();
        // The handler's fields hold the channel objects, and casting them to the test's channel
        // classes exposes the calls they record. otherPay is the first of mOtherPayTmps, which the
        // changepay case reaches.
        login = (ChannelLogin) handler.mLoginTmp;
        pay = (ChannelPay) handler.mPayTmp;
        otherPay = (ChannelPay) handler.mOtherPayTmps.get(0);
    }

    @After
    public void stop() {
        BCoreUrls.getInstance().setConfig(0, null);
        server.stop();
    }

    /** Starts the SDK as a game does; accepted: the user accepted the agreement on an earlier start. */
    private void init(boolean accepted) {
        // The stored isRead flag decides whether init asks for consent. True lets init report code
        // 1 without a dialog; false shows UserAgreementDialog first.
        PreferenceTools.saveBoolean(activity, "isRead", accepted);
        MelleRel.init(activity, (module, func, result) -> {
            // Only platform results are queued, so await never has to skip other modules' answers.
            if ("platform".equals(module)) {
                results.add(new String[]{func, result});
            }
        });
    }

    private void initAccepted() {
        init(true);
        assertEquals(1, await("init").getIntValue("code"));
        // Clearing after the successful init leaves each test only the channel calls its own steps
        // cause.
        login.calls.clear();
        pay.calls.clear();
    }

    /** The game's next result of func (results of other functions before it are dropped). */
    private JSONObject await(String func) {
        // The 10 second deadline is wall-clock time. Each pass also moves Robolectric's paused
        // main looper 50 ms ahead, so posted callbacks run, and then waits up to 10 ms for a
        // queued result.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                String[] result = results.poll(10, TimeUnit.MILLISECONDS);
                // Results stay queued until some await reads them, so a result that arrived before
                // its await was called is still found.
                if (result != null && result[0].equals(func)) {
                    return JsonUtils.parseObject(result[1]);
                }
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no " + func + " result");
    }

    private static Map<String, Object> map(String... keyValues) {
        Map<String, Object> map = new HashMap<>();
        // Arguments are key, value pairs: map("a", "1") gives {a=1}. A repeated key keeps its last
        // value, and an odd count throws on the missing value.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        // Depth-first with the parent before its children, so the list follows layout order. click
        // relies on index 0 being the first button in that order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /** Clicks the dialog's left (0) or right (1) button. */
    private static void click(Dialog dialog, int button) {
        views(dialog.getWindow().getDecorView(), Button.class, new ArrayList<>()).get(button).performClick();
    }

    private static boolean waitDialogShown() {
        // Only AlertDialogs have their message checked; any other shown dialog counts as no match.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            CharSequence message = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : null;
            // The wait dialog is recognized by this text in its message.
            if (message != null && message.toString().contains("1分钟")) {
                return true;
            }
        }
        return false;
    }

    /** The channel's own calls, without the module results that reach it in the background. */
    private static List<String> own(List<String> calls) {
        // onModuleCallback entries arrive asynchronously, so dropping them makes the exact list
        // comparisons in the tests repeatable.
        return calls.stream().filter(call -> !call.startsWith("onModuleCallback")).collect(Collectors.toList());
    }

    /** Logs in; answers the result's data. */
    private JSONObject loggedIn() {
        MelleRel.invoke("platform", "login", null);
        JSONObject result = await("login");
        // The whole result is the failure message, so a failed login shows its code and msg.
        assertEquals(result.toString(), 1, result.getIntValue("code"));
        return result.getJSONObject("data");
    }

    @Test
    public void initAsksForConsentFirstAndStartsTheChannelOnlyOnAccept() {
        // With isRead false, init shows the agreement before any channel call.
        init(false);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof UserAgreementDialog);
        // Declining shows PACheckDialog, and declining that too ends init with INIT_FAIL.
        click(agreement, 0);
        Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(check instanceof PACheckDialog);
        click(check, 0);
        assertEquals(PlatformConst.INIT_FAIL, await("init").getIntValue("code"));

        // Declining again and then taking the check dialog's right button brings up a new
        // agreement dialog rather than the old one.
        click(agreement, 0);
        click(ShadowDialog.getLatestDialog(), 1);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof UserAgreementDialog && again != agreement);
        // Cleared here so get(0) below is the call that accepting causes.
        login.calls.clear();
        // Accepting finishes init and stores isRead. Only now is the channel started, and its
        // recorded init call must carry closeLogo=0 and the sdk_id.
        click(again, 1);
        assertEquals(1, await("init").getIntValue("code"));
        assertTrue(PreferenceTools.getBoolean(activity, "isRead"));
        assertTrue(login.calls.get(0).matches("init \\{.*closeLogo=0.*}") && login.calls.get(0).contains("sdk_id=0010001"));

        // This second init queues every module's results. Since consent is stored, it succeeds
        // without showing a new dialog.
        MelleRel.init(activity, (module, func, result) -> results.add(new String[]{func, result}));
        assertEquals(1, await("init").getIntValue("code"));
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginHasTheServerVerifyTheChannelUserAndGivesTheTicket() throws InterruptedException {
        initAccepted();
        // hasLogout is false before login and true after, so it follows whether a user is logged
        // in.
        assertFalse(MelleRel.invokeBool("platform", "hasLogout", null));
        JSONObject data = loggedIn();
        String userId = data.getString("osdk_user_id");
        // The ticket is base64 of a JSON object, and its ip must be the loopback address the test
        // runs on.
        String ticket = new String(Base64.getDecoder().decode(data.getString("osdk_ticket")), StandardCharsets.UTF_8);
        assertEquals("127.0.0.1", JsonUtils.parseObject(ticket).getString("ip"));
        // The verify request the server received carries the same user id. Its token is kept to
        // check that no analysis report contains it.
        SdkServer.Request verify = server.last("/Api/User/loginVerify");
        assertEquals(userId, verify.params.get("user_id"));
        String token = verify.params.get("token");
        assertEquals("1001", verify.headers.getFirst("X-Game-Id"));
        assertEquals(userId, PlatformData.getInstance().getGameData().getAccountId());
        assertTrue(MelleRel.invokeBool("platform", "hasLogout", null));
        // The game has the result first; the channel hears of it after, through the main looper.
        int loginCall = login.calls.indexOf("login");
        for (long end = System.currentTimeMillis() + 10000; login.calls.lastIndexOf("onModuleCallback platform.login") < loginCall; ) {
            assertTrue("the channel got no platform.login result", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Analysis events go out in order: once a later one has arrived, the login's have too.
        AnalysisSDK.getInstance().reportEvent("mark", "mark", "{}");
        // Waits with real sleeps rather than by idling the looper, for up to 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; reports("mark").isEmpty(); Thread.sleep(50)) {
            assertTrue("the analysis report did not arrive", System.currentTimeMillis() < end);
        }
        assertFalse(reports("LoginVerify").isEmpty());
        // No report's params may contain the verify token.
        assertTrue(server.all("/Api/Analysis/report").stream().noneMatch(r -> r.params.toString().contains(token)));
    }

    private List<SdkServer.Request> reports(String eventId) {
        return server.all("/Api/Analysis/report").stream().filter(r -> eventId.equals(r.params.get("event_id"))).collect(Collectors.toList());
    }

    @Test
    public void aRefusedVerifyFailsTheLoginAndTooManyShowTheWaitDialog() {
        initAccepted();
        // Signing the user out on the server makes every later verify of that user's token fail.
        server.signOut(loggedIn().getString("osdk_user_id"));
        // The first login counts as attempt 1, so the loop brings the verifies up to VERIFY_LIMIT.
        // If the limit were 4, it would make attempts 2, 3 and 4, each refused with the server's
        // message passed through.
        for (int i = 2; i <= SdkServer.VERIFY_LIMIT; i++) {
            MelleRel.invoke("platform", "login", null);
            JSONObject refused = await("login");
            assertEquals(PlatformConst.LOGIN_VERIFY_FAIL, refused.getIntValue("code"));
            assertEquals("token is not a session of this user", refused.getString("msg"));
        }
        // Reaching the limit shows no wait dialog; only the attempt beyond it does.
        assertFalse(waitDialogShown());
        MelleRel.invoke("platform", "login", null);
        assertEquals(PlatformConst.LOGIN_VERIFY_FAIL, await("login").getIntValue("code"));
        assertTrue(waitDialogShown());
    }

    @Test
    public void aGuestIsAskedBeforeLogoutAndABoundAccountLogsOutAtOnce() {
        initAccepted();
        loggedIn();
        // The first user is a guest, so logout asks first. The left button cancels with -10305 and
        // the user stays logged in.
        MelleRel.invoke("platform", "logout", null);
        click(ShadowDialog.getLatestDialog(), 0);
        assertEquals(-10305, await("logout").getIntValue("code"));
        assertTrue(MelleRel.invokeBool("platform", "hasLogout", null));
        // Confirming with the right button logs out: code 1, hasLogout false, and the stored
        // account id cleared.
        MelleRel.invoke("platform", "logout", null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof ButtonDialog);
        click(ask, 1);
        assertEquals(1, await("logout").getIntValue("code"));
        assertFalse(MelleRel.invokeBool("platform", "hasLogout", null));
        assertNull(PlatformData.getInstance().getGameData().getAccountId());

        loggedIn();
        // isBindPhone answers 0 before binding. Once a phone is bound, logout succeeds without
        // asking, so the count of two ButtonDialogs covers only the guest's asks.
        MelleRel.invoke("platform", "isBindPhone", null);
        assertEquals(0, await("isBindPhone").getIntValue("code"));
        MelleRel.invoke("platform", "bindPhone", null);
        assertEquals(1, await("bindPhone").getIntValue("code"));
        MelleRel.invoke("platform", "logout", null);
        assertEquals(1, await("logout").getIntValue("code"));
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ButtonDialog).count());
    }

    /**
     * Every field is valid. The refusal tests break one field of a fresh copy at a time.
     */
    private Map<String, Object> goodPay() {
        return map("price", "6.5", "productId", "p1", "productName", "Gems", "productDesc", "60 gems",
                "pointRate", "10", "pointName", "gem", "orderTitle", "60 gems", "payExtra", "cp-1");
    }

    /**
     * Each refusal answers -10204 with a message naming the field.
     */
    private void assertPayRefused(Map<String, Object> params, String msg) {
        MelleRel.invoke("platform", "pay", params);
        JSONObject result = await("pay");
        assertEquals(-10204, result.getIntValue("code"));
        assertEquals(msg, result.getString("msg"));
    }

    @Test
    public void payRefusesEachMissingOrBadField() {
        initAccepted();
        // The account is cleared, yet the field messages still come back, so the field checks run
        // before the role and account checks.
        PlatformData.getInstance().getGameData().clearAccount();
        Map<String, Object> bad = goodPay();
        bad.put("price", "six");
        assertPayRefused(bad, "price is fail: six");
        for (String key : new String[]{"productId", "productName", "productDesc", "pointRate", "pointName", "orderTitle"}) {
            bad = goodPay();
            bad.remove(key);
            assertPayRefused(bad, key + " is empty");
        }
        // A serverId of S1_NULL counts as empty.
        MelleRel.invoke("platform", "enterGame", map("serverId", "S1_NULL", "roleId", "r1"));
        assertPayRefused(goodPay(), "serverId is empty");
        MelleRel.invoke("platform", "enterGame", map("serverId", "s1", "roleId", ""));
        assertPayRefused(goodPay(), "roleId is empty");
        // enterGame keeps earlier role values. With serverId s1 still held and roleId r1 now set,
        // the account is what is missing.
        MelleRel.invoke("platform", "enterGame", map("roleId", "r1"));
        assertPayRefused(goodPay(), "accountId is empty");
        // No refused pay reaches the channel.
        assertTrue(pay.calls.stream().noneMatch(call -> call.startsWith("pay")));
    }

    @Test
    public void payGetsAnOrderIdAndStaysUnpaidUnlessTheUserPays() {
        initAccepted();
        String userId = loggedIn().getString("osdk_user_id");
        MelleRel.invoke("platform", "enterGame", map("serverId", "s1", "roleId", "r1", "roleName", "Ann", "roleLevel", "3"));
        // The channel pay object is unpaid by default, so pay ends with PAY_FAIL but still carries
        // an order id from the server.
        MelleRel.invoke("platform", "pay", goodPay());
        JSONObject unpaid = await("pay");
        assertEquals(PlatformConst.PAY_FAIL, unpaid.getIntValue("code"));
        String unpaidOrder = unpaid.getJSONObject("data").getString("order_id");
        // The order request carries the login's user id, the price as amount, the role from
        // enterGame and payExtra as custom_data.
        Map<String, String> order = server.last("/Api/Pays/getOrderId").params;
        assertEquals("0010001", order.get("payment_sdk_id"));
        assertEquals(userId, order.get("user_id"));
        assertEquals("6.5", order.get("amount"));
        assertEquals("7", order.get("channel_id"));
        assertEquals("r1", order.get("game_role_id"));
        assertEquals("cp-1", order.get("custom_data"));

        // Once the channel reports payment, pay succeeds. orderFinishCheck then answers 1 for that
        // order and 0 for the unpaid one.
        pay.setPaid(true);
        MelleRel.invoke("platform", "pay", goodPay());
        JSONObject paid = await("pay");
        assertEquals(1, paid.getIntValue("code"));
        MelleRel.invoke("platform", "orderFinishCheck", map("order_id", paid.getJSONObject("data").getString("order_id"), "user_id", userId));
        assertEquals(1, await("orderFinishCheck").getIntValue("code"));
        MelleRel.invoke("platform", "orderFinishCheck", map("order_id", unpaidOrder, "user_id", userId));
        assertEquals(0, await("orderFinishCheck").getIntValue("code"));

        // changepay sends the order to the other pay channel: a different payment_sdk_id, the
        // given currency, and a recorded call with price, productId, payExtra and channel id. That
        // channel stays unpaid, so the result is PAY_FAIL.
        Map<String, Object> changed = goodPay();
        changed.put("changepay", "true");
        changed.put("currency", "USD");
        MelleRel.invoke("platform", "pay", changed);
        assertEquals(PlatformConst.PAY_FAIL, await("pay").getIntValue("code"));
        order = server.last("/Api/Pays/getOrderId").params;
        assertEquals("0020001", order.get("payment_sdk_id"));
        assertEquals("USD", order.get("currency"));
        assertTrue(otherPay.calls.contains("pay 6.5 p1 cp-1 7"));
    }

    @Test
    public void roleEventsKeepTheRoleAndReachLoginAndTheAllowedPayCalls() {
        initAccepted();
        // Each event updates only the fields it carries. createRole replaces the role id and name
        // and levelUp the level, while the server and account from enterGame stay.
        MelleRel.invoke("platform", "enterGame", map("serverId", "s2", "roleId", "r2", "roleName", "Bo", "roleLevel", "1", "accountId", "a2"));
        MelleRel.invoke("platform", "createRole", map("roleId", "r3", "roleName", "Cy"));
        MelleRel.invoke("platform", "levelUp", map("roleLevel", "2"));
        GameData role = PlatformData.getInstance().getGameData().convert();
        assertEquals("s2", role.getServerId());
        assertEquals("r3", role.getRoleId());
        assertEquals("Cy", role.getRoleName());
        assertEquals("2", role.getRoleLevel());
        assertEquals("a2", role.getAccountId());
        // The login channel gets all three events; pay gets enterGame and levelUp but not
        // createRole.
        assertEquals(List.of("onEnterGame", "onCreateRole", "onLevelUp"), own(login.calls));
        assertEquals(List.of("onEnterGame", "onLevelUp"), pay.calls);
    }

    @Test
    public void pagesOpenOnlyWhereTheChannelHasThem() {
        initAccepted();
        // hasUserCenter and hasForum report what the channel offers.
        assertTrue(MelleRel.invokeBool("platform", "hasUserCenter", null));
        assertFalse(MelleRel.invokeBool("platform", "hasForum", null));
        // openForum is the one call not forwarded to the channel. openHomePage and upgradeGuest
        // arrive under the channel's names openMainPage and upGradeGuest, and the last dialog
        // shown is a WebDialog.
        for (String func : new String[]{"openUserCenter", "openCustomerService", "openForum", "openHomePage",
                "openLoginPage", "openFloatWindow", "closeFloatWindow", "upgradeGuest"}) {
            MelleRel.invoke("platform", func, null);
        }
        // otherFunction forwards its name and params as a single recorded call.
        MelleRel.invoke("platform", "otherFunction", map("otherFuncName", "openUserService", "otherFuncParams", "x"));
        assertEquals(List.of("openUserCenter", "openCustomerService", "openMainPage", "openLoginPage", "openFloatWindow",
                "closeFloatWindow", "upGradeGuest", "otherFunction openUserService x"), own(login.calls));
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
    }

    @Test
    public void agreementsShowTheirPagesAndANewerPolicyIsReported() throws InterruptedException {
        // The stored privacy version 1 is older than the server's 2, so init meets a newer policy.
        PreferenceTools.saveInt(activity, "privacyVersion40", 1);
        server.setPolicyVersion(2);
        initAccepted();
        // Waits up to 100 × 50 ms = 5 s for date_timeStamp to leave -1 before asking for the
        // status.
        for (int i = 0; i < 100 && PreferenceTools.getLong(activity, "date_timeStamp") == -1; i++) {
            Thread.sleep(50);
        }
        MelleRel.invoke("platform", "checkPAStatus", null);
        assertEquals(1, await("checkPAStatus").getIntValue("code"));
        String[][] pages = {{"openPrivacy", "privacy.html"}, {"openUserService", "services.html"},
                {"openThirdAgreement", "sdk.html"}, {"openChildAgreement", "child.html"}, {"openPersonalListPrivacy", "personal.html"}};
        // Each open function shows a dialog whose WebView loaded a URL containing that page's file
        // name.
        for (String[] page : pages) {
            MelleRel.invoke("platform", page[0], null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            WebView web = views(dialog.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
            assertTrue(page[0], shadowOf(web).getLastLoadedUrl().contains(page[1]));
        }
    }

    @Test
    public void exitAndTheLifecycleReachTheChannelAndDestroyEndsTheProcess() {
        // Cleared so a status left by an earlier test can't pass the last assertion.
        System.clearProperty("exit.status");
        initAccepted();
        // exit answers code 1. exitGame and the lifecycle calls then reach the login channel in
        // this order.
        MelleRel.invoke("platform", "exit", null);
        assertEquals(1, await("exit").getIntValue("code"));
        MelleRel.invoke("platform", "exitGame", null);
        MelleRel.lifecycle.onStart();
        MelleRel.lifecycle.onResume();
        MelleRel.lifecycle.onSaveInstanceState(new Bundle());
        MelleRel.lifecycle.onConfigurationChanged(new Configuration());
        MelleRel.lifecycle.onRequestPermissionsResult(3, new String[0], new int[0]);
        MelleRel.lifecycle.onActivityResult(4, 0, null);
        MelleRel.lifecycle.onDestroy();
        assertEquals(List.of("exit", "onExitGame", "onStart", "onResume", "onSaveInstanceState", "onConfigurationChanged",
                "onRequestPermissionsResult 3", "onActivityResult 4", "onDestroy"), own(login.calls));
        // The pay channel hears only onResume.
        assertEquals(List.of("onResume"), pay.calls);
        // onDestroy finishes the activity and calls System.exit(0), which ExitGuard turns into the
        // exit.status property instead of ending the JVM.
        assertTrue(activity.isFinishing());
        assertEquals("0", System.getProperty("exit.status"));
    }
}
