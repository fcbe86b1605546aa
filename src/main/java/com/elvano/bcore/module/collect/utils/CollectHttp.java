/*
 * Network helpers for the collect module. Both request paths end in parse, which turns the raw
 * answer into a JSONObject and substitutes {"code":-1} when nothing usable came back, so a
 * CollectCallBack always gets an object. reportLog instead sends its data through MelleRel to the
 * stats module.
 */
package com.elvano.bcore.module.collect.utils;

import com.elvano.bcore.base.BCoreHttp;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.collect.CollectConstants;
import com.mellerel.openapi.MelleRel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The collect module's requests: the token as a form POST off the calling thread, the signed
 * report and fingerprint POSTs with a JSON body, and error reports through the stats module.
 * A request that fails answers {"code": -1}.
 */
public class CollectHttp {

    public static void getToken(String url, Map<String, String> params, final CollectCallBack callBack) {
        new BCoreHttp().send(BCoreHttp.BCoreHttpMethod.POST, url, params, new BCoreHttp.BCoreHttpListener() {
            @Override
            public void onResult(String result) {
                // Called when BCoreHttp answers; the result goes through the same parse as
                // httpPost.
                callBack.callBack(parse(result));
            }
        });
    }

    /**
     * Posts body to the signed url on the calling thread (CollectHandler's report thread), then
     * answers callBack there; type is TYPE_REPORT or TYPE_GETID.
     */
    public static void httpPost(int type, String url, String body, CollectCallBack callBack) {
        // Stays "" when execute throws, which parse turns into code -1.
        String result = "";
        try {
            result = BCoreHttp.execute("POST", url,
                    Collections.singletonMap("Content-Type", "application/json; charset=UTF-8"), body);
        } catch (IOException e) {
            BCoreLog.w("collect " + (type == CollectConstants.TYPE_REPORT ? "report" : "get id") + " failed", e);
        }
        // Reached on success and failure alike, so the callback runs exactly once per call, on
        // this thread.
        callBack.callBack(parse(result));
    }

    /** Reports a collect error as a stats event: the tag as event id, the message and its detail. */
    public static void reportLog(String tag, String msg, String detail) {
        Map<String, Object> params = new HashMap<>();
        // Example: reportLog("collect_report_error", "timeout", trace) sends event_id
        // "collect_report_error", labelled with the module name.
        params.put("event_id", tag);
        params.put("event_label", CollectConstants.MODULE_NAME);
        params.put("desc", msg);
        params.put("stack", detail);
        MelleRel.invoke("stats", "report", params);
    }

    private static JSONObject parse(String result) {
        try {
            // Any non-empty JSON is returned as is, whatever its own code; only null, "", and text
            // that is not JSON become the failure object.
            if (result != null && !result.isEmpty()) {
                return new JSONObject(result);
            }
        } catch (JSONException e) {
            BCoreLog.w("collect answer is not JSON: " + result);
        }
        JSONObject failed = new JSONObject();
        try {
            failed.put("code", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return failed;
    }
}
