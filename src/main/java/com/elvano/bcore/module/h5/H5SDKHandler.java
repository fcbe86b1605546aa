/*
 * Bridge between H5 pages and native code. The three register methods install handlers on the
 * H5SDK singleton for pay, common and close requests, and must run before a page sends one.
 * openH5View then shows a page over the activity H5Module holds. Handlers read H5Module's activity
 * and listener when a request arrives, not when registered, so H5Module must be initialised by
 * then.
 */
package com.elvano.bcore.module.h5;

import android.app.Activity;
import android.text.TextUtils;

import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.StringUtil;
import com.elvano.h5sdklib.WebActivity.H5SDK;
import com.mellerel.openapi.MelleRel;

import java.util.Map;

/**
 * The "h5sdk" module's functions: opens an H5 page and registers the native handlers its requests
 * reach (pay, a module call, the page's close).
 */
public class H5SDKHandler {

    private static class InstanceImpl {
        private static final H5SDKHandler mInstance = new H5SDKHandler();
    }

    public static H5SDKHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * The page's pay request (its values as a JSON object) runs the platform's pay on the game's UI
     * thread; the pay result reaches the game as the platform's.
     */
    public void callNativeAPIForPay() {
        H5SDK.getInstance().registerHandler(H5SDK.PAY, new H5SDK.Handler() {
            @Override
            public String handle(String data) {
                // Declared final so the Runnable can capture it.
                final JSONObject params = JsonUtils.parseObject(data);
                // Needs H5Module's activity to be set. The pay is queued on the UI thread, and the
                // page gets "" at once, not the pay result.
                H5Module.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MelleRel.invoke("platform", "pay", params);
                    }
                });
                return "";
            }
        });
    }

    /**
     * The page's request {"module", "func", "params"} calls that module function; the page gets
     * its result as text ("" for none).
     */
    public void callNativeAPIForCommon() {
        H5SDK.getInstance().registerHandler(H5SDK.COMMON, new H5SDK.Handler() {
            @Override
            public String handle(String data) {
                JSONObject request = JsonUtils.parseObject(data);
                // Example: {"module":"config","func":"getValue","params":{"key":"opid"}} asks the
                // config module for the opid value.
                Object result = MelleRel.invoke(request.getString("module"), request.getString("func"),
                        request.getJSONObject("params"));
                return StringUtil.toString(result);
            }
        });
    }

    /** The page's close reaches the game as h5sdk.H5ViewDidClose with the page's URL. */
    public void H5ViewDidClose() {
        H5SDK.getInstance().registerHandler(H5SDK.CLOSE, new H5SDK.Handler() {
            @Override
            public String handle(String url) {
                OnModuleListener listener = H5Module.getInstance().getModuleListener();
                // Without a listener the close is logged and dropped; nothing is kept for later.
                if (listener == null) {
                    BCoreLog.w("module listener is null, h5 close callback invalid");
                    return null;
                }
                JSONObject json = new JSONObject();
                JSONObject page = new JSONObject();
                page.put("url", url);
                json.put("code", 1);
                json.put("msg", "closed");
                json.put("data", page);
                // The game receives text like {"code":1,"msg":"closed","data":{"url":<page url>}}.
                listener.onModule("h5sdk", "H5ViewDidClose", json.toJSONString());
                return null;
            }
        });
    }

    /** Opens the page at params "url" over the game's activity. */
    public void openH5View(Map<String, Object> params) {
        // Null params and a missing url both lead to the warning below.
        String url = params == null ? null : StringUtil.toString(params.get("url"));
        Activity activity = H5Module.getInstance().getActivity();
        // A null activity, as when H5Module has none yet, only logs.
        if (TextUtils.isEmpty(url) || activity == null) {
            BCoreLog.w("openH5View: no url or the module is not initialised");
            return;
        }
        H5SDK.getInstance().openH5View(activity, url);
    }
}
