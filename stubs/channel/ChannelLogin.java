/*
 * Stand-in for a channel's sign-in service, the plug-in behind the platform's new login
 * interface. It signs the device's account in at the channel's server (the local server's
 * /Api/Channel/signIn, which issues a session token), keeps the session on the device, and hands
 * user id and token to the platform, whose server verifies them. A guest account (no phone bound)
 * has the platform ask before logging out. It keeps and logs every call it gets.
 */
package channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreHttp;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.utils.DeviceUtil;
import com.mellerel.bcore.platform.PlatformCallback;
import com.mellerel.bcore.platform.PlatformModule;
import com.mellerel.bcore.platform.channel.IPlatformLogin;
import com.mellerel.bcore.platform.internal.PlatformConst;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChannelLogin implements IPlatformLogin {
    /** The logout type of a guest account: the platform asks first. */
    public static final int GUEST_LOGOUT = 113;
    private static final String SIGN_IN_URL = "https://channel.example/Api/Channel/signIn";

    /** Every call, in order, with its arguments when it has any. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    private List<String> mPages = Collections.emptyList();

    private void record(String call) {
        BCoreLog.d("channel login: " + call);
        calls.add(call);
    }

    private static SharedPreferences session() {
        return PlatformModule.getInstance().getActivity().getSharedPreferences("channel_session", Context.MODE_PRIVATE);
    }

    private static boolean signedIn() {
        return session().contains("token");
    }

    /** The entry's "pages" (comma separated: userCenter, customerService, forum) are the pages it has. */
    @Override
    public void init(Activity activity, Map<String, String> params) {
        record("init " + params);
        String pages = params.get("pages");
        mPages = pages == null ? Collections.<String>emptyList() : Arrays.asList(pages.split(","));
    }

    /** Signs in with the kept session, or else signs the device's account in at the server. */
    @Override
    public void login() {
        record("login");
        final SharedPreferences session = session();
        if (session.contains("token")) {
            PlatformCallback.getInstance().loginSuccess(session.getString("user_id", ""), session.getString("token", ""));
            return;
        }
        Map<String, String> params = Collections.singletonMap("device_id",
                DeviceUtil.getDeviceId(PlatformModule.getInstance().getActivity()));
        new BCoreHttp().send(BCoreHttp.BCoreHttpMethod.POST, SIGN_IN_URL, params, new BCoreHttp.BCoreHttpListener() {
            @Override
            public void onResult(String json) {
                JSONObject answer = JsonUtils.parseObject(json);
                if (answer.getIntValue("status") != 1) {
                    PlatformCallback.getInstance().loginResult("sign-in failed: " + json, PlatformConst.LOGIN_FAIL);
                    return;
                }
                session.edit().putString("user_id", answer.getString("user_id"))
                        .putString("token", answer.getString("token")).putBoolean("phone", false).apply();
                PlatformCallback.getInstance().loginSuccess(answer.getString("user_id"), answer.getString("token"));
            }
        });
    }

    @Override
    public void logout() {
        record("logout");
        int type = getLogoutType();
        session().edit().clear().apply();
        PlatformCallback.getInstance().logoutResult("logout success", PlatformConst.SUCCESS, type);
    }

    @Override
    public int getLogoutType() {
        return session().getBoolean("phone", false) ? 0 : GUEST_LOGOUT;
    }

    /** True while an account is signed in. */
    @Override
    public boolean hasLogout() {
        return signedIn();
    }

    /** Binds a phone to the signed-in account, which stops being a guest. */
    public void bindPhone() {
        record("bindPhone");
        if (!signedIn()) {
            PlatformCallback.getInstance().functionResult("bindPhone", "not signed in", -1);
            return;
        }
        session().edit().putBoolean("phone", true).apply();
        PlatformCallback.getInstance().functionResult("bindPhone", "phone bound", PlatformConst.SUCCESS);
    }

    public void isBindPhone() {
        record("isBindPhone");
        boolean bound = session().getBoolean("phone", false);
        PlatformCallback.getInstance().functionResult("isBindPhone", bound ? "bound" : "not bound", bound ? 1 : 0);
    }

    /** The channel has no exit page: it agrees at once. */
    @Override
    public void exit() {
        record("exit");
        PlatformCallback.getInstance().exitResult("exit", PlatformConst.SUCCESS);
    }

    @Override
    public void onExitGame() {
        record("onExitGame");
    }

    @Override
    public boolean hasUserCenter() {
        return mPages.contains("userCenter");
    }

    @Override
    public void openUserCenter() {
        record("openUserCenter");
    }

    @Override
    public boolean hasCustomerService() {
        return mPages.contains("customerService");
    }

    @Override
    public void openCustomerService() {
        record("openCustomerService");
    }

    @Override
    public boolean hasForum() {
        return mPages.contains("forum");
    }

    @Override
    public void openForum() {
        record("openForum");
    }

    @Override
    public void openMainPage() {
        record("openMainPage");
    }

    @Override
    public void openLoginPage() {
        record("openLoginPage");
    }

    @Override
    public void openFloatWindow() {
        record("openFloatWindow");
    }

    @Override
    public void closeFloatWindow() {
        record("closeFloatWindow");
    }

    @Override
    public void upGradeGuest() {
        record("upGradeGuest");
    }

    @Override
    public void otherFunction(String name, String params) {
        record("otherFunction " + name + " " + params);
    }

    @Override
    public void onEnterGame() {
        record("onEnterGame");
    }

    @Override
    public void onCreateRole() {
        record("onCreateRole");
    }

    @Override
    public void onLevelUp() {
        record("onLevelUp");
    }

    @Override
    public void onModuleCallback(String function, String result) {
        record("onModuleCallback " + function);
    }

    @Override
    public void onStart() {
        record("onStart");
    }

    @Override
    public void onRestart() {
        record("onRestart");
    }

    @Override
    public void onResume() {
        record("onResume");
    }

    @Override
    public void onPause() {
        record("onPause");
    }

    @Override
    public void onStop() {
        record("onStop");
    }

    @Override
    public void onDestroy() {
        record("onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        record("onNewIntent");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        record("onActivityResult " + requestCode);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        record("onSaveInstanceState");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        record("onConfigurationChanged");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult " + requestCode);
    }
}
