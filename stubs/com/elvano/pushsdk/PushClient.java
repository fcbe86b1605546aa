/*
 * Stand-in for the push service's client on the device (not served): it keeps the registration
 * id, the alias and the tags that the remote and local push plug-ins set, and answers their
 * functions to the game through PushCallback.
 */
package com.elvano.pushsdk;

import android.util.Log;

import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.module.push.PushCallback;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

class PushClient {
    static volatile String registrationId;
    static volatile String alias;
    static final Set<String> tags = Collections.synchronizedSet(new LinkedHashSet<>());

    /** {"code": 1 or 0, "msg": msg, "data": {key: value}} as the result of method. */
    static void answer(String method, boolean success, String msg, String key, Object value) {
        JSONObject data = new JSONObject();
        data.put(key, value);
        JSONObject json = new JSONObject();
        json.put("code", success ? 1 : 0);
        json.put("msg", msg);
        json.put("data", data);
        Log.d("PushClient", method + ": " + json.toJSONString());
        PushCallback.getInstance().normalCallback(method, json.toJSONString());
    }
}
