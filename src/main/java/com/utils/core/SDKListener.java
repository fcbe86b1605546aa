/*
 * Routes each result by the joined key module.function. Platform, flrsdk, xsdk and social pairs go
 * to their own SDKUtils handlers; everything else falls to a second switch on the function name
 * alone. The instance keeps no state, and the constructor ignores its argument.
 */
package com.utils.core;

import android.util.Log;

import com.mellerel.openapi.OnMelleRelListener;

/**
 * The OnMelleRelListener that SDKUtils gives MelleRel.init: hands each module result to the
 * SDKUtils handler of the call it answers, named by module and function. The handlers whose
 * module is not fixed (payOrderId, alert, visit, status, logData, logResult, message, notify) are
 * chosen by the function name alone. Any other result is only logged.
 */
public class SDKListener implements OnMelleRelListener {

    /** Built by an SDKUtils instance; the handlers it calls are static. */
    public SDKListener(SDKUtils sdkUtils) {
    }

    @Override
    public void onMelleRel(String moduleName, String funcName, String result) {
        // Every result is logged before routing, including those that end up with no handler.
        Log.d(SDKUtils.TAG, "onMelleRel " + moduleName + "." + funcName + ": " + result);
        // Joining with a dot builds the key: module "xsdk" and function "queryRoles" give
        // "xsdk.queryRoles". A null module becomes the text "null" and falls to the default
        // branch.
        switch (moduleName + "." + funcName) {
            case "platform.init":
                SDKUtils.initCallback(result);
                break;
            case "platform.login":
                SDKUtils.loginCallback(result);
                break;
            case "platform.logout":
                SDKUtils.superLogout(result);
                break;
            case "platform.pay":
                SDKUtils.superPay(result);
                break;
            case "platform.exit":
                SDKUtils.superExit(result);
                break;
            case "platform.isBindPhone":
                SDKUtils.superIsBindPhone(result);
                break;
            case "platform.bindPhone":
                SDKUtils.superBindPhone(result);
                break;
            case "platform.checkPAStatus":
                SDKUtils.checkPAStatusCallback(result);
                break;
            case "flrsdk.checkFlrState":
                SDKUtils.superCheckFlr(result);
                break;
            case "xsdk.queryServers":
                SDKUtils.queryServerCallback(result);
                break;
            case "xsdk.queryRoles":
            // Both role queries share one handler, which cannot tell from the call which of the
            // two answered.
            case "xsdk.queryLastRole":
                SDKUtils.queryRoleCallback(result);
                break;
            case "social.LuaOpenSocial":
                SDKUtils.openCommunityCallback(result);
                break;
            default:
                // The fallback ignores the module, so "push.status" and any other module's
                // "status" all reach statusCallback.
                onFunction(funcName, result);
        }
    }

    private void onFunction(String funcName, String result) {
        switch (funcName) {
            case "payOrderId":
                SDKUtils.payOrderIdCallback(result);
                break;
            case "alert":
                SDKUtils.alertCallback(result);
                break;
            case "visit":
                SDKUtils.visitCallback(result);
                break;
            case "status":
                SDKUtils.statusCallback(result);
                break;
            case "logData":
                SDKUtils.logDataCallback(result);
                break;
            case "logResult":
                SDKUtils.logResultCallback(result);
                break;
            case "message":
                SDKUtils.forwardMessage(result);
                break;
            case "notify":
                SDKUtils.forwardNotify();
                break;
            default:
                // Unmatched names are only logged at debug level; the result goes nowhere else.
                Log.d(SDKUtils.TAG, "no handler for " + funcName);
        }
    }
}
