/*
 * Holds the channel plug-ins for the whole process and turns each platform call into a Task object
 * run on the UI thread. The order is fixed: attachBaseContext reads the config and creates the
 * plug-ins, closeLogo records the game's flag, and init or the agreement dialog leads to realInit.
 * Only after realInit succeeds does checkTemp let any pay plug-in be called. The Task classes read
 * the package-private plug-in fields, the page numbers and the getPayFunc and checkTemp answers
 * directly, always preferring the new-interface field over the old one. Functions that only query
 * or report, such as hasLogout or checkPAStatus, run on the caller's thread and return at once.
 */
package com.mellerel.bcore.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONArray;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.utils.ClassUtils;
import com.mellerel.bcore.platform.channel.ILoginTemplate;
import com.mellerel.bcore.platform.channel.IPayTemplate;
import com.mellerel.bcore.platform.channel.IPlatformLogin;
import com.mellerel.bcore.platform.channel.IPlatformPay;
import com.mellerel.bcore.platform.channel.IPlatformPlugin;
import com.mellerel.bcore.platform.internal.PlatformConst;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.PlatformHttp;
import com.mellerel.bcore.platform.internal.common.other.PlatformClass;
import com.mellerel.framework.constant.PreferenceTools;
import com.mellerel.framework.userAgreement.UserAgreementDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The platform's work behind PlatformModule. attachBaseContext creates the channel plug-ins that
 * the platform section of the SDK config names: {"login": {"class": ..., "sdk_id": ...},
 * "pay": {...}, "other_pays": [{...}], "pay_func": [...]}. A plug-in of the new interfaces goes
 * to mLoginTmp, mPayTmp or mOtherPayTmps, one of the old interfaces to mLoginTemp, mPayTemp or
 * mOtherPayTemps; "pay_func" names the calls the pay plug-in gets besides pay. init starts the
 * plug-ins only once the user has accepted the agreement. Each platform function (the methods
 * PlatformModule.callFunction finds here by name) runs its Task on the UI
 * thread, guarded by PlatformClass; any other name goes to the login plug-in (getFuncClass).
 */
public class PlatformHandler {
    /** WebDialog's pages. */
    final int services = 1;
    final int privacy = 2;
    /**
     * child and personal are the pages that ChildAgreementDialogTask and
     * PersonalListPrivacyDialogTask open.
     */
    final int child = 3;
    final int third = 4;
    final int personal = 5;

    /**
     * At most one of the two login fields is set, since attachBaseContext assigns them with
     * else-if; the Tasks use mLoginTmp when present, otherwise mLoginTemp.
     */
    IPlatformLogin mLoginTmp;
    ILoginTemplate mLoginTemp;
    /**
     * The same rule holds for pay, except every Task reaches these two only through checkTemp,
     * which also needs the plug-ins started.
     */
    IPlatformPay mPayTmp;
    IPayTemplate mPayTemp;
    /**
     * Filled from other_pays in config order; an entry that implements neither pay interface is
     * left out of both lists but still sits in mPlugins and is initialized.
     */
    final List<IPlatformPay> mOtherPayTmps = new ArrayList<>();
    final List<IPayTemplate> mOtherPayTemps = new ArrayList<>();

    /** Each plug-in with its entry of the platform section, for its init. */
    private final Map<IPlatformPlugin, Map<String, String>> mPlugins = new LinkedHashMap<>();
    /**
     * A set, so a name listed twice counts once; names must match the Tasks' strings exactly, e.g.
     * "onPauseGame" rather than "onPause".
     */
    private final Set<String> mPayFuncs = new HashSet<>();
    private String mLoginSdkId = "";
    private boolean mCloseLogo = false;
    /**
     * Volatile because realInit may write it on another thread while the UI-thread Tasks read it
     * through checkTemp.
     */
    private volatile boolean mStarted = false;

    /**
     * The instance is created once, on the first getInstance call, with the JVM's class
     * initialization as the lock.
     */
    private static class InstanceImpl {
        private static final PlatformHandler mInstance = new PlatformHandler();
    }

    private PlatformHandler() {
    }

    public static PlatformHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Must run before init, since it fills the plug-in fields and mPlugins that everything else
     * reads. Each key is optional: a missing "login", "pay", "other_pays" or "pay_func" just
     * leaves that part empty.
     */
    public void attachBaseContext(Context context, String info) {
        JSONObject section = JsonUtils.parseObject(info);
        IPlatformPlugin login = createPlugin(section.getJSONObject("login"));
        // The new interface is tested first, so a plug-in implementing both becomes mLoginTmp.
        if (login instanceof IPlatformLogin) {
            mLoginTmp = (IPlatformLogin) login;
        } else if (login instanceof ILoginTemplate) {
            mLoginTemp = (ILoginTemplate) login;
        }
        // createPlugin only returns a plug-in after storing its params, so the lookup is non-null
        // here; sdk_id went through String.valueOf, so a number 12 arrives as "12".
        if (login != null && mPlugins.get(login).get("sdk_id") != null) {
            mLoginSdkId = mPlugins.get(login).get("sdk_id");
        }
        IPlatformPlugin pay = createPlugin(section.getJSONObject("pay"));
        if (pay instanceof IPlatformPay) {
            mPayTmp = (IPlatformPay) pay;
        } else if (pay instanceof IPayTemplate) {
            mPayTemp = (IPayTemplate) pay;
        }
        JSONArray others = section.getJSONArray("other_pays");
        for (int i = 0; others != null && i < others.size(); i++) {
            IPlatformPlugin other = createPlugin(others.getJSONObject(i));
            if (other instanceof IPlatformPay) {
                mOtherPayTmps.add((IPlatformPay) other);
            } else if (other instanceof IPayTemplate) {
                mOtherPayTemps.add((IPayTemplate) other);
            }
        }
        JSONArray funcs = section.getJSONArray("pay_func");
        for (int i = 0; funcs != null && i < funcs.size(); i++) {
            mPayFuncs.add(funcs.getString(i));
        }
    }

    /**
     * Returns null for a null entry or when ClassUtils yields no instance; the "class" value goes
     * through String.valueOf, so a missing key asks for the class name "null".
     */
    private IPlatformPlugin createPlugin(Map<String, Object> entry) {
        if (entry == null) {
            return null;
        }
        IPlatformPlugin plugin = ClassUtils.getInstance(String.valueOf(entry.get("class")), IPlatformPlugin.class);
        if (plugin != null) {
            Map<String, String> params = new HashMap<>();
            // Example: {"class": "X", "sdk_id": 7, "key": "k"} is stored as {"sdk_id": "7", "key":
            // "k"}, with every value turned into a string.
            for (Map.Entry<String, Object> e : entry.entrySet()) {
                if (!"class".equals(e.getKey())) {
                    params.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            // The LinkedHashMap keeps insertion order, so realInit starts the login plug-in, then
            // pay, then the other pays in config order.
            mPlugins.put(plugin, params);
        }
        return plugin;
    }

    public void appOnCreate(Context context) {
        // Only logs the created plug-ins; they are not started until realInit.
        BCoreLog.d("platform plug-ins: " + mPlugins.keySet());
    }

    /** The game's init params: "closeLogo" "1" asks the channel to leave out its logo. */
    void closeLogo(Map<String, String> map) {
        // A null map, or any value but exactly "1", turns the flag off; it takes effect only if
        // called before realInit.
        mCloseLogo = map != null && "1".equals(map.get("closeLogo"));
    }

    /**
     * Asks the server for the policy version, then starts the plug-ins if the user has accepted
     * the agreement; otherwise shows the agreement, whose accept button starts them.
     */
    public void init(Activity activity) {
        // Fetched on every init before the consent check, so both branches start the policy
        // request.
        PlatformHttp.getUserAgreementUrl(activity);
        // While the stored "isRead" flag is true, the dialog is skipped and the plug-ins start at
        // once.
        if (PreferenceTools.getBoolean(activity, "isRead")) {
            realInit(activity);
            return;
        }
        UserAgreementDialog dialog = new UserAgreementDialog(activity);
        // Back presses and outside taps cannot dismiss it, so the plug-ins start only through the
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * After consent: switches analysis reporting on, starts every plug-in and gives the game the
     * init result (a crash is reported by InitCrashReporter and fails the init).
     */
    public void realInit(final Activity activity) {
        // Reporting is switched on only here, after consent and before any plug-in runs.
        AnalysisSDK.getInstance().setHttpReport(true);
        // PlatformClass.run's boolean result becomes mStarted, so a throw during startup leaves
        // checkTemp false and pay plug-ins are not called.
        mStarted = PlatformClass.run(new Runnable() {
            @Override
            public void run() {
                // Throwing here sends a config without a login plug-in down the failure path,
                // before any plug-in is started.
                if (mLoginTmp == null && mLoginTemp == null) {
                    throw new IllegalStateException("the platform section names no login plug-in");
                }
                for (Map.Entry<IPlatformPlugin, Map<String, String>> e : mPlugins.entrySet()) {
                    // A copy, so the stored params stay as read from the config; each plug-in gets
                    // closeLogo "1" or "0", e.g. {"sdk_id": "7", "closeLogo": "0"}.
                    Map<String, String> params = new HashMap<>(e.getValue());
                    params.put("closeLogo", mCloseLogo ? "1" : "0");
                    e.getKey().init(activity, params);
                }
            }
        }, new InitCrashReporter(this));
        if (mStarted) {
            PlatformCallback.getInstance().initResult("init success", PlatformConst.SUCCESS);
        } else {
            PlatformCallback.getInstance().initResult("init failed", PlatformConst.INIT_FAIL);
        }
    }

    /**
     * With no activity kept, the task runs at once on the caller's thread; otherwise runOnUiThread
     * runs it immediately if already on the UI thread, or posts it. Either way PlatformClass.run
     * wraps it with the reporter, which may be null.
     */
    private void runOnUi(final Runnable task, final PlatformClass.ImplErrornable reporter) {
        Activity activity = PlatformModule.getInstance().getActivity();
        if (activity == null) {
            PlatformClass.run(task, reporter);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlatformClass.run(task, reporter);
                }
            });
        }
    }

    /** The target of a function the platform does not declare: the login plug-in. */
    Object getFuncClass(String name) {
        // The new-interface plug-in comes first; with neither set this returns null.
        BCoreLog.d(name + " goes to the login plug-in");
        return mLoginTmp != null ? mLoginTmp : mLoginTemp;
    }

    /** Whether the config's "pay_func" passes this call to the pay plug-in too. */
    boolean getPayFunc(String func) {
        return mPayFuncs.contains(func);
    }

    /** Whether a pay plug-in may be called: it exists and the plug-ins were started. */
    boolean checkTemp(Object temp) {
        // False before realInit and after a failed init, which keeps every pay Task from calling a
        // plug-in that was not started.
        return temp != null && mStarted;
    }

    void modulePayCallback(int code, String msg) {
        // Pay results without an order id reach the game with order_id "".
        PlatformCallback.getInstance().payResult(msg, code, "");
    }

    /** The "sdk_id" of the login plug-in's entry, "" without one. */
    public String getLoginSdkId() {
        return mLoginSdkId;
    }

    /**
     * Along with pay, the only call that is given a crash reporter.
     */
    public void login(Map<String, Object> params) {
        runOnUi(new LoginTask(this), new LoginCrashReporter(this));
    }

    public void logout(Map<String, Object> params) {
        runOnUi(new LogoutTask(this), null);
    }

    /**
     * With neither login plug-in set this gives false rather than an error; the has* queries below
     * follow the same rule.
     */
    public boolean hasLogout(Map<String, Object> params) {
        return mLoginTmp != null ? mLoginTmp.hasLogout() : mLoginTemp != null && mLoginTemp.hasLogout();
    }

    public void pay(Map<String, Object> params) {
        runOnUi(new PayParamsTask(this, params), new PayCrashReporter(this));
    }

    public void exit(Map<String, Object> params) {
        runOnUi(new ExitTask(this), null);
    }

    public void exitGame(Map<String, Object> params) {
        runOnUi(new ExitGameTask(this), null);
    }

    public void enterGame(Map<String, Object> params) {
        // The game data is updated on the caller's thread before the Task is queued, so the Task
        // reads the new values.
        PlatformData.getInstance().getGameData().update(params);
        runOnUi(new EnterGameTask(this), null);
    }

    public void createRole(Map<String, Object> params) {
        PlatformData.getInstance().getGameData().update(params);
        runOnUi(new CreateRoleTask(this), null);
    }

    public void levelUp(Map<String, Object> params) {
        PlatformData.getInstance().getGameData().update(params);
        runOnUi(new LevelUpTask(this), null);
    }

    public boolean hasUserCenter(Map<String, Object> params) {
        return mLoginTmp != null ? mLoginTmp.hasUserCenter() : mLoginTemp != null && mLoginTemp.hasUserCenter();
    }

    /**
     * When the channel has no user center, nothing runs and the game gets no callback;
     * openCustomerService and openForum work the same way.
     */
    public void openUserCenter(Map<String, Object> params) {
        if (hasUserCenter(params)) {
            runOnUi(new OpenUserCenterTask(this), null);
        }
    }

    public boolean hasCustomerService(Map<String, Object> params) {
        return mLoginTmp != null ? mLoginTmp.hasCustomerService()
                : mLoginTemp != null && mLoginTemp.hasCustomerService();
    }

    public void openCustomerService(Map<String, Object> params) {
        if (hasCustomerService(params)) {
            runOnUi(new OpenCustomerServiceTask(this), null);
        }
    }

    public boolean hasForum(Map<String, Object> params) {
        return mLoginTmp != null ? mLoginTmp.hasForum() : mLoginTemp != null && mLoginTemp.hasForum();
    }

    public void openForum(Map<String, Object> params) {
        if (hasForum(params)) {
            runOnUi(new OpenForumTask(this), null);
        }
    }

    public void openHomePage(Map<String, Object> params) {
        runOnUi(new OpenMainPageTask(this), null);
    }

    public void openLoginPage(Map<String, Object> params) {
        runOnUi(new OpenLoginPageTask(this), null);
    }

    public void openFloatWindow(Map<String, Object> params) {
        runOnUi(new OpenFloatWindowTask(this), null);
    }

    public void closeFloatWindow(Map<String, Object> params) {
        runOnUi(new CloseFloatWindowTask(this), null);
    }

    public void upgradeGuest(Map<String, Object> params) {
        runOnUi(new UpgradeGuestTask(this), null);
    }

    /** "otherFuncName" and "otherFuncParams" go to the plug-ins; OtherFunctionTask lists the local ones. */
    public void otherFunction(Map<String, Object> params) {
        runOnUi(new OtherFunctionTask(this, params), null);
    }

    public void openPrivacy(Map<String, Object> params) {
        runOnUi(new PrivacyDialogTask(this), null);
    }

    public void openUserService(Map<String, Object> params) {
        runOnUi(new ServiceAgreementDialogTask(this), null);
    }

    public void openThirdAgreement(Map<String, Object> params) {
        runOnUi(new ThirdAgreementDialogTask(this), null);
    }

    public void openChildAgreement(Map<String, Object> params) {
        runOnUi(new ChildAgreementDialogTask(this), null);
    }

    public void openPersonalListPrivacy(Map<String, Object> params) {
        runOnUi(new PersonalListPrivacyDialogTask(this), null);
    }

    /** Reports whether the server has published a policy newer than the accepted one. */
    public void checkPAStatus(Map<String, Object> params) {
        // Runs on the caller's thread and answers at once from the stored "hasNewPA" flag, with no
        // request to the server.
        PlatformCallback.getInstance().checkPAStatusResult(
                PreferenceTools.getBoolean(PlatformModule.getInstance().getActivity(), "hasNewPA"));
    }

    /** Asks the server about "order_id" of "user_id"; the answer goes to the game. */
    public void orderFinishCheck(Map<String, Object> params) {
        runOnUi(new OrderFinishCheckTask(this, params), null);
    }

    /**
     * Each lifecycle forward below queues one Task; with an activity kept, they run on the UI
     * thread in call order.
     */
    public void onStart() {
        runOnUi(new StartTask(this), null);
    }

    public void onRestart() {
        runOnUi(new RestartTask(this), null);
    }

    public void onResume() {
        runOnUi(new ResumeTask(this), null);
    }

    public void onPause() {
        runOnUi(new PauseTask(this), null);
    }

    public void onStop() {
        runOnUi(new StopTask(this), null);
    }

    /** Ends the process after the plug-ins have had it (DestroyTask). */
    public void onDestroy() {
        runOnUi(new DestroyTask(this), null);
    }

    public void onNewIntent(Intent intent) {
        runOnUi(new NewIntentTask(this, intent), null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        runOnUi(new ActivityResultTask(this, requestCode, resultCode, data), null);
    }

    public void onSaveInstanceState(Bundle outState) {
        runOnUi(new SaveInstanceStateTask(this, outState), null);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        runOnUi(new ConfigurationChangedTask(this, newConfig), null);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        runOnUi(new RequestPermissionsResultTask(this, requestCode, permissions, grantResults), null);
    }

    /** Another module's result, as "module.function". */
    public void onModuleCallback(String function, String result) {
        runOnUi(new ModuleCallbackTask(this, function, result), null);
    }

    /** PlatformModule keeps the activity; nothing here holds one. */
    public void resetActivity(Activity activity) {
    }
}
