/*
 * Singleton that turns every platform result into one JSON string and delivers it to the game
 * through PlatformModule.moduleCallback. Each public method picks the function name and code, and
 * callback fills in empty text for a missing message or data. loginSuccess is the only
 * asynchronous path: it waits on the server check and records the account in PlatformData before
 * reporting. logoutResult likewise clears the stored account on success before the game hears of
 * it.
 */
package com.mellerel.bcore.platform;

import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.mellerel.bcore.platform.internal.PlatformConst;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.PlatformHttp;
import com.mellerel.bcore.platform.internal.callback.IVerifyCallback;

import java.util.Collections;

/**
 * The platform's results to the game. Each is {"code", "msg", "data"} JSON handed to
 * PlatformModule.moduleCallback under the function's name; code 1 is success. The channel
 * plug-ins answer through it; a user the channel signed in goes through loginSuccess, which has
 * the server verify the user first.
 */
public class PlatformCallback {
    /**
     * Holder class: the JVM creates the instance once, on the first getInstance call, without
     * locking.
     */
    private static class InstanceImpl {
        private static final PlatformCallback mInstance = new PlatformCallback();
    }

    public static PlatformCallback getInstance() {
        return InstanceImpl.mInstance;
    }

    public void initResult(String msg, int code) {
        callback("init", code, msg, null);
    }

    /**
     * The channel signed the user in. The server verifies the user id and token; the game then
     * gets code 1 with the server's data (osdk_user_id, osdk_ticket), or LOGIN_VERIFY_FAIL with
     * the server's message.
     */
    public void loginSuccess(String userId, String token) {
        PlatformHttp.loginVerify(userId, token, new IVerifyCallback() {
            @Override
            public void onFinish(int status, String msg) {
                // Only status 1 parses the body; any other status leaves data null and passes msg
                // on as the failure text.
                JSONObject data = status == 1 ? JsonUtils.parseObject(msg).getJSONObject("data") : null;
                // A data object without osdk_user_id is treated as a failed verification too.
                if (data == null || data.getString("osdk_user_id") == null) {
                    loginResult(msg, PlatformConst.LOGIN_VERIFY_FAIL);
                    return;
                }
                // The account is stored before the callback, so the game's login handler already
                // sees it.
                PlatformData.getInstance().getGameData().setAccount(data.getString("osdk_user_id"));
                callback("login", PlatformConst.SUCCESS, "login success", data);
            }
        });
    }

    /** A failed or cancelled sign-in. */
    public void loginResult(String msg, int code) {
        callback("login", code, msg, null);
    }

    /**
     * @param type the kind of logout, given to the game in data (109: the user cancelled the
     *             platform's question)
     */
    public void logoutResult(String msg, int code, int type) {
        if (code == PlatformConst.SUCCESS) {
            PlatformData.getInstance().getGameData().clearAccount();
        }
        // On any code other than success the account stays set, so a failed logout keeps the
        // session.
        callback("logout", code, msg, Collections.singletonMap("type", type));
    }

    public void payResult(String msg, int code, String orderId) {
        // A null order id is sent as "" inside data, e.g. {"code": c, "msg": m, "data":
        // {"order_id": ""}}.
        callback("pay", code, msg, Collections.singletonMap("order_id", orderId == null ? "" : orderId));
    }

    public void exitResult(String msg, int code) {
        callback("exit", code, msg, null);
    }

    /** The server's answer on an order: its status, and its order info or the failure. */
    public void orderFinishCheckResult(String orderInfo, int status) {
        callback("orderFinishCheck", status, orderInfo, null);
    }

    /** Code 1 when the server has published a policy newer than the one the user accepted. */
    public void checkPAStatusResult(boolean hasNewPA) {
        callback("checkPAStatus", hasNewPA ? 1 : 0, hasNewPA ? "new policy" : "no new policy", null);
    }

    /** The result of a channel-only function (one that getFuncClass hands to the plug-in). */
    public void functionResult(String function, String msg, int code) {
        callback(function, code, msg, null);
    }

    /**
     * A null msg becomes "" and null data becomes "", so the game always finds all three keys;
     * e.g. exitResult(null, 0) delivers code 0, msg "" and data "".
     */
    private void callback(String function, int code, String msg, Object data) {
        BCoreLog.d("platform result " + function + ": " + code + ", " + msg);
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg == null ? "" : msg);
        json.put("data", data == null ? "" : data);
        PlatformModule.getInstance().moduleCallback(function, json.toJSONString());
    }
}
