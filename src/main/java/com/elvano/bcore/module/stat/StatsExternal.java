/*
 * Turns map-shaped requests from the stats module into AnalysisSDK reports: plain events, custom
 * data with a parsed extra object, funnel steps, DNS lookups and network-location logs. The open
 * flag gates report, reportCustomData and reportDataFunnel. reportDataFunnel also keeps
 * lastGameEvent, so each funnel step records the event that came before it. The activity and
 * listener are fetched from the StatsModule singleton at call time, and httpDNSParse answers
 * asynchronously through that listener with a JSON string holding code, msg and data.
 */
package com.elvano.bcore.module.stat;

import android.text.TextUtils;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.analysis.IDnsParsedListener;
import com.elvano.analysis.INetworkListener;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsExternal {

    /**
     * When false, the three report methods return before sending anything; httpDNSParse,
     * reportNetworkInfo and getDeviceInfo do not check it.
     */
    private boolean open = true;
    /**
     * Re-read from StatsModule on each httpDNSParse call and used later by that call's callbacks.
     */
    OnModuleListener listener;

    /**
     * Event id of the previous reportDataFunnel call whose extra parsed, sent as last_event;
     * starts empty.
     */
    private String lastGameEvent = "";

    StatsExternal() {
    }

    public static StatsExternal getInstance() {
        return StatsExternalHolder.mInstance;
    }

    /**
     * Asks AnalysisSDK for location info for host. In the callback it builds one JSON log that
     * pairs the caller's ids and error with the returned latitude, longitude, radius and success
     * flag, then reports it under the fixed network_log label.
     */
    private void getNetwork(String host, final String timeInterval, final String error,
            final String eventId, final String eventLabel, final String gameId, final String opId) {
        BCoreLog.d("getNetwork: " + host + ", " + timeInterval + ", " + error
                + eventId + ", " + eventLabel);
        AnalysisSDK.getInstance().getNewNetWorkConfig(StatsModule.getInstance().getActivity(), host, timeInterval, new INetworkListener() {
            @Override
            public void newNetWorkInfo(boolean isSuccess, double latitude,
                    double longitude, String radius) {

                // A JSONException while filling fields is only printed, and the partly filled
                // object is still reported.
                JSONObject logMessage = new JSONObject();
                try {
                    logMessage.put("gameid", gameId);
                    logMessage.put("op_id", opId);
                    logMessage.put("event", eventId);
                    logMessage.put("error", error);

                    logMessage.put("client_type", "android");
                    logMessage.put("sdk_type", eventLabel);
                    // Two timestamps are sent: createtime_local as local yyyy-MM-dd HH:mm:ss text,
                    // and time as epoch seconds, so 12345678 ms gives 12345.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long localTime = System.currentTimeMillis();
                    String dataTime = sdf.format(new Date(localTime));
                    logMessage.put("createtime_local", dataTime);
                    logMessage.put("time", (System.currentTimeMillis() / 1000));
                    logMessage.put("longitude", longitude);
                    logMessage.put("latitude", latitude);
                    logMessage.put("radius", radius);
                    logMessage.put("is_success", isSuccess);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This local name shadows the eventLabel parameter, which has already gone into
                // sdk_type.
                String eventLabel = "network_log";
                AnalysisSDK.getInstance().reportEvent("mellerel_business", eventLabel, "supdyk_network",
                        logMessage.toString());

            }
        });
    }

    /**
     * Params are ignored; returns the device-info string AnalysisSDK gives for the stats module's
     * activity.
     */
    public String getDeviceInfo(Map<String, Object> params) {
        return AnalysisSDK.getInstance().getDeviceInfo(StatsModule.getInstance().getActivity());
    }

    /**
     * Resolves params.host through AnalysisSDK and answers through the module listener as method
     * httpDNSParse. Code "0" means a fresh resolution and "1" means an IP served from the local
     * cache, each with the IP in data. If starting the lookup throws, code "2" is sent at once
     * with no data.
     */
    public void httpDNSParse(Map<String, Object> params) {

        listener = StatsModule.getInstance().getModuleListener();
        // One JSON object is shared by both callbacks and the failure path, so its fields are
        // overwritten rather than recreated.
        final JSONObject jsonObject = new JSONObject();
        try {
            BCoreLog.d("httpDNSParse map:" + params);
            String host = StringUtil.toString(params.get("host"));
            AnalysisSDK.getInstance().getHttpDNS(host, new IDnsParsedListener(){
                @Override
                public void dnsParsed(String ip) {
                    try {
                        jsonObject.put("code", "0");
                        jsonObject.put("msg", "DNS解析成功");
                        jsonObject.put("data", ip);
                        listener.onModule(StatsModule.getInstance().getModuleName(), "httpDNSParse", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onParsedFromLocal(String url, String ip) {
                    try {
                        jsonObject.put("code", "1");
                        jsonObject.put("msg", "本地缓存中拿到IP");
                        jsonObject.put("data", ip);
                        listener.onModule(StatsModule.getInstance().getModuleName(), "httpDNSParse", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            try {
                jsonObject.put("code", "2");
                jsonObject.put("msg", "DNS解析失败");
                listener.onModule(StatsModule.getInstance().getModuleName(), "httpDNSParse", jsonObject.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    public void open(boolean open) {
        BCoreLog.d("open: " + open);
        this.open = open;
    }

    /**
     * Sends a plain event. event_id and event_label pick the event, and only the desc, stack and
     * extra keys are carried over as strings; any other key is logged and dropped. For example,
     * {event_id:a, event_label:b, desc:d, foo:1} sends a, b, d, "" and "", with foo discarded.
     */
    public void report(Map<String, Object> params) {
        BCoreLog.d("report");

        if (!open) {
            BCoreLog.w("report closed");
            return;
        }

        BCoreLog.v(params + "");

        // eventId holds the "event_id" value and eventLabel holds the "event_label" value. Both
        // must be non-empty for anything to be sent.
        String eventId = StringUtil.toString(params.get("event_id"));
        String eventLabel = StringUtil.toString(params.get("event_label"));

        BCoreLog.d("eventId: " + eventId + ", eventLabel: " + eventLabel);

        if (TextUtils.isEmpty(eventId)) {
            BCoreLog.w("report eventId is empty, please check");
            return;
        }

        if (TextUtils.isEmpty(eventLabel)) {
            BCoreLog.w("report eventLabel is empty, please check");
            return;
        }

        // Keys that are absent stay as empty strings rather than null.
        String desc = "";
        String stack = "";
        String extra = "";

        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                if ("event_id".equals(key)
                        || "event_label".equals(key)) {
                    continue;
                }

                if ("desc".equals(key)) {
                    desc = StringUtil.toString(entry.getValue());
                    continue;
                }
                if ("stack".equals(key)) {
                    stack = StringUtil.toString(entry.getValue());
                    continue;
                }
                if ("extra".equals(key)) {
                    extra = StringUtil.toString(entry.getValue());
                    continue;
                }
                BCoreLog.d("invalid key: " + key + ", " + entry.getValue());
            }
        }

        BCoreLog.v("data: " + desc + ", " + stack + ", " + extra);

        AnalysisSDK.getInstance().reportEvent(eventId, eventLabel, desc, stack, extra);

        BCoreLog.d("report end");
    }

    /**
     * Works like report, but also needs a non-empty yz_game_id in config. It turns extra into a
     * string map that gains a game_id entry, then passes it to reportCustomData together with the
     * activity.
     */
    public void reportCustomData(Map<String, Object> params) {
        BCoreLog.d("reportCustomData");

        if (!open) {
            BCoreLog.w("report closed");
            return;
        }

        BCoreLog.v(params + "");

        String eventId = StringUtil.toString(params.get("event_id"));
        String eventLabel = StringUtil.toString(params.get("event_label"));

        BCoreLog.d("eventId: " + eventId + ", eventLabel: " + eventLabel);

        // The game id is checked before the event fields, so a missing config entry stops the call
        // whatever the params hold.
        String gameId = ConfigHandler.getInstance().getConfigInfo("yz_game_id", "");
        if (TextUtils.isEmpty(gameId)) {
            BCoreLog.w("reportCustomData gameId is empty, please check");
            return;
        }

        if (TextUtils.isEmpty(eventId)) {
            BCoreLog.w("reportCustomData eventId is empty, please check");
            return;
        }

        if (TextUtils.isEmpty(eventLabel)) {
            BCoreLog.w("reportCustomData eventLabel is empty, please check");
            return;
        }

        String desc = "";
        String stack = "";
        // If params has no extra key, this map is sent empty and without game_id.
        Map<String, String> extra = new HashMap<String, String>();

        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                if ("event_id".equals(key)
                        || "event_label".equals(key)) {
                    continue;
                }

                if ("desc".equals(key)) {
                    desc = StringUtil.toString(entry.getValue());
                    continue;
                }
                if ("stack".equals(key)) {
                    stack = StringUtil.toString(entry.getValue());
                    continue;
                }
                if ("extra".equals(key)) {
                    try {

                        JSONObject dataJSON;
                        // extra may arrive as a JSONObject, as JSON text, or as any other object
                        // whose toString is JSON text; a null value ends the whole call without
                        // sending.
                        if (entry.getValue() != null && (entry.getValue() instanceof JSONObject)) {
                            dataJSON = (JSONObject) entry.getValue();

                        } else if (entry.getValue() != null && (entry.getValue() instanceof String)) {
                            String jsonMsg = entry.getValue().toString();
                            dataJSON = new JSONObject(jsonMsg);
                        } else {
                            if (entry.getValue() == null) {
                                BCoreLog.d("extra is null");
                                return;
                            }

                            String jsonMsg = entry.getValue().toString();
                            dataJSON = new JSONObject(jsonMsg);

                        }

                        BCoreLog.d("extra json: " + dataJSON);

                        // Each value is flattened with optString, so nested objects and numbers
                        // become their text; for example {"lv":3} becomes lv -> "3".
                        Iterator<String> it = dataJSON.keys();
                        while (it.hasNext()) {
                            String extraKey = String.valueOf(it.next());
                            BCoreLog.d("key: " + extraKey);
                            String value = dataJSON.optString(extraKey);
                            BCoreLog.d("value: " + value);
                            extra.put(extraKey, value);
                        }
                        // game_id is written after the copied keys, so it replaces any game_id
                        // inside extra.
                        extra.put("game_id", gameId);

                    } catch (Exception ex) {
                        BCoreLog.d("extra can't cast to map:" + ex.getMessage());
                        // Setting extra to null marks a parse failure, and the check after the
                        // loop then skips the report.
                        extra = null;
                    }

                    continue;
                }
                BCoreLog.d("invalid key: " + key + ", " + entry.getValue());
            }
        }

        if (extra == null) {
            BCoreLog.d("extra is null");
            return;
        }

        AnalysisSDK.getInstance().reportCustomData(StatsModule.getInstance().getActivity(), eventId,
                eventLabel, desc, stack, extra);

        BCoreLog.d("report end");
    }

    /**
     * Sends one funnel step under the fixed funnel label. The caller's extra must be JSON object
     * text, and it gains sdk_type (the event label), last_event, gameid, op_id, timestamp and
     * createtime_local.
     */
    public void reportDataFunnel(Map<String, Object> params) {
        BCoreLog.d("report");

        if (!open) {
            BCoreLog.w("report closed");
            return;
        }

        // Unlike report, a null or empty map is rejected here before any lookup.
        if (params == null || params.isEmpty()) {
            BCoreLog.w("report params is empty");
            return;
        }

        BCoreLog.v(params + "");

        String eventId = StringUtil.toString(params.get("event_id"));
        String eventLabel = StringUtil.toString(params.get("event_label"));

        String extra = StringUtil.toString(params.get("extra"));

        String desc = StringUtil.toString(params.get("desc"));

        BCoreLog.d("eventId: " + eventId + ", eventLabel: " + eventLabel);

        if (TextUtils.isEmpty(eventId)) {
            BCoreLog.w("report eventId is empty, please check");
            return;
        }

        if (TextUtils.isEmpty(eventLabel)) {
            BCoreLog.w("report eventLabel is empty, please check");
            return;
        }

        String gameId = ConfigHandler.getInstance().getGameId();
        String opId = ConfigHandler.getInstance().getOpId();

        try {
            // If extra is not JSON object text, this constructor throws and the step is dropped
            // with only a stack trace, leaving lastGameEvent unchanged.
            JSONObject extraMap = new JSONObject(extra);

            BCoreLog.v("data: " + desc + " , extra:" + extra);

            extraMap.put("sdk_type", eventLabel);
            extraMap.put("last_event", lastGameEvent);
            extraMap.put("gameid", gameId);
            extraMap.put("op_id", opId);

            // lastGameEvent moves only after last_event has been written. With steps A then B, B
            // carries last_event A, while A carries the earlier value (empty at first).
            lastGameEvent = eventId;
            extraMap.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dataTime = sdf.format(new Date(System.currentTimeMillis()));
            extraMap.put("createtime_local", dataTime);

            String funnelLabel = "mellerel_funnel";

            AnalysisSDK.getInstance().reportEventFunnel(eventId,
                    funnelLabel, desc, extraMap.toString());

            BCoreLog.d("report end");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Collects event_id, event_label and a flattened extra map from params, then asks getNetwork
     * to log location info for extra's host. For event_id "sdk", extra's timeInterval is passed
     * and error stays empty; for any other id, error is passed and timeInterval stays empty. A
     * null extra value returns without logging.
     */
    public void reportNetworkInfo(Map<String, Object> params) {

        BCoreLog.d("reportNetworkInfo map:" + params);

        String eventId = "";
        String eventLabel = "";

        // Unlike reportDataFunnel, the game id here comes from the yz_game_id config entry, while
        // op_id is taken from extra.
        String gameId = ConfigHandler.getInstance().getConfigInfo("yz_game_id", "");

        try {
            Map<String, String> extra = new HashMap<String, String>();

            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    String key = entry.getKey();
                    if ("event_id".equals(key)) {
                        eventId = StringUtil.toString(entry.getValue());
                        continue;
                    }

                    if ("event_label".equals(key)) {
                        eventLabel = StringUtil.toString(entry.getValue());
                        continue;
                    }

                    if ("extra".equals(key)) {
                        try {

                            JSONObject dataJSON;
                            if (entry.getValue() != null && (entry.getValue() instanceof JSONObject)) {
                                dataJSON = (JSONObject) entry.getValue();

                            } else if (entry.getValue() != null && (entry.getValue() instanceof String)) {
                                String jsonMsg = entry.getValue().toString();
                                dataJSON = new JSONObject(jsonMsg);
                            } else {
                                if (entry.getValue() == null) {
                                    BCoreLog.d("extra is null");
                                    return;
                                }

                                String jsonMsg = entry.getValue().toString();
                                dataJSON = new JSONObject(jsonMsg);

                            }

                            BCoreLog.d("extra json: " + dataJSON);

                            Iterator<String> it = dataJSON.keys();
                            while (it.hasNext()) {
                                String extraKey = String.valueOf(it.next());
                                BCoreLog.d("key: " + extraKey);
                                String value = dataJSON.optString(extraKey);
                                BCoreLog.d("value: " + value);
                                extra.put(extraKey, value);
                            }

                        } catch (Exception ex) {
                            BCoreLog.d("extra can't cast to map:" + ex.getMessage());
                            extra = null;
                        }

                        continue;
                    }

                    BCoreLog.d("invalid key: " + key + ", " + entry.getValue());
                }
            }

            // Keys missing from extra give null here and are passed on as null.
            String host = extra.get("host");
            String opid = extra.get("op_id");
            String timeInterval = "";
            String error = "";
            if ("sdk".equals(eventId)) {
                timeInterval = extra.get("timeInterval");
            } else {
                error = extra.get("error");
            }

            getNetwork(host, timeInterval, error, eventId, eventLabel, gameId, opid);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
