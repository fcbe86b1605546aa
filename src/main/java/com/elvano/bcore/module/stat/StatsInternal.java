/*
 * Sends the core's own analytics through AnalysisSDK: a once-per-install first-open event, plain
 * events, funnel steps and timers. Plain and funnel reports merge the device info from AnalysisSDK
 * with the caller's extra map via getParams. The open flag gates the reports and startTimerReport,
 * but not pause, resume or stop. The depth-tagged funnel method chains steps through lastEvent, so
 * its calls must come in funnel order.
 */
package com.elvano.bcore.module.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.utils.EncryptUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class StatsInternal {

    private boolean open = true;

    /**
     * Stored in encoded form; the four-argument report decodes it with EncryptUtils on each call.
     */
    private String eventLabel = "U3VwZXJTREs=";

    /**
     * Event id of the previous chained funnel step, written into last_event of the next one.
     */
    private String lastEvent = "";

    StatsInternal() {
    }

    public static StatsInternal getInstance() {
        return StatsInternalHolder.mInstance;
    }

    /**
     * Parses the device info into a JSON object, or starts from an empty one when there is none,
     * then puts each extra entry over it, so extra wins on a shared key. For example, device
     * {os:x} plus extra {os:y, lv:2} gives {os:y, lv:2}.
     */
    private String getParams(Map<String, String> extra) {
        String deviceInfo = AnalysisSDK.getInstance().getDeviceInfo(StatsModule.getInstance().getActivity());

        JSONObject paramsJSON;
        if (TextUtils.isEmpty(deviceInfo)) {
            paramsJSON = new JSONObject();
        } else {
            paramsJSON = JsonUtils.parseObject(deviceInfo);
        }

        BCoreLog.v("report extra: " + paramsJSON.toString());

        if (extra != null) {
            Iterator<Entry<String, String>> it = extra.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, String> entry = it.next();
                paramsJSON.put(entry.getKey(), entry.getValue());
            }
        }

        return paramsJSON.toJSONString();
    }

    /**
     * Reports the install event only while the isFirst flag in the supconfig preferences is unset
     * or true. The flag is set false only after the report call returns, so an exception anywhere
     * in the block leaves it true and the next call tries again.
     */
    public void firstOpen(Context context) {

        String spName = "supconfig";
        String spKey = "isFirst";
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        boolean isFirst = sp.getBoolean(spKey, true);
        BCoreLog.d("report is first:" + isFirst);
        if (isFirst) {

            try {

                String deviceInfo = AnalysisSDK.getInstance().getDeviceInfo2(context);
                org.json.JSONObject deviceInfoJSON = new org.json.JSONObject(deviceInfo);
                // The text from getDeviceInfo2 must be a JSON object, or the block throws;
                // event_type "3" is added before sending.
                deviceInfoJSON.put("event_type", "3");
                String eventId = "mellerel";
                String eventName = "9527";
                String data = deviceInfoJSON.toString();
                BCoreLog.d("report 数据上报: 第一次安装：" + deviceInfoJSON);

                AnalysisSDK.getInstance().reportEvent(eventId, eventName, data);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(spKey, false);
                editor.apply();
            } catch (Throwable t) {
                t.printStackTrace();
            }


        }
    }

    public void open(boolean open) {
        BCoreLog.d("open: " + open);
        this.open = open;
    }

    public void pauseTimerReport() {
        AnalysisSDK.getInstance().pauseTimerReport();
    }

    public void report(String eventId, String desc, String stack, String eventName, Map<String, String> extra) {
        BCoreLog.d("report");

        if (!open) {
            BCoreLog.d("report closed");
            return;
        }

        BCoreLog.v(eventId + ", " + desc + ", " + stack + ", " + extra);

        // eventName is expected in encoded form and is decoded here before sending.
        eventName = EncryptUtils.deBase64fromString(eventName);

        String data = getParams(extra);
        AnalysisSDK.getInstance().reportEvent(eventId, eventName, desc, stack, data);

        BCoreLog.d("report end");
    }

    public void report(String eventId, String desc, String stack, Map<String, String> extra) {
        BCoreLog.d("report");

        if (!open) {
            BCoreLog.d("report closed");
            return;
        }

        BCoreLog.v(eventId + ", " + desc + ", " + stack + ", " + extra);

        // This overload always uses the stored eventLabel as the event name.
        String eventName = EncryptUtils.deBase64fromString(eventLabel);

        String data = getParams(extra);
        AnalysisSDK.getInstance().reportEvent(eventId, eventName, desc, stack, data);

        BCoreLog.d("report end");
    }

    /**
     * Adds an epoch-second timestamp and a local createtime_local to the caller's own map, so
     * extra must be non-null and writable; the map is then merged with device info.
     */
    public void reportFunnel(String eventId, String desc, Map<String, String> extra) {

        BCoreLog.d("reportFunnel");

        if (!open) {
            BCoreLog.d("reportFunnel closed");
            return;
        }

        BCoreLog.v(eventId + ", eventLabel = " + "mellerel_funnel" + extra);

        extra.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dataTime = sdf.format(new Date(System.currentTimeMillis()));
        extra.put("createtime_local", dataTime);

        String data = getParams(extra);
        AnalysisSDK.getInstance().reportEventFunnel(eventId,
                "mellerel_funnel", desc, data);

        BCoreLog.d("report end");
    }

    /**
     * Tags extra with sdk_type, depth and the previous step's id, then records currentEvent for
     * the next step. A null extra skips the step and leaves lastEvent unchanged.
     */
    public void reportMelleRelFunnel(String currentEvent, String depth, String eventName, Map<String, String> extra) {

        if (extra != null) {
            extra.put("sdk_type", "mellerel");
            extra.put("last_event", lastEvent);
            extra.put("depth", depth);

            lastEvent = currentEvent;

            reportFunnel(currentEvent, eventName, extra);
        }

    }

    public void resumeTimerReport() {
        AnalysisSDK.getInstance().resumeTimerReport();
    }

    public void startTimerReport(String eventId) {
        if (!open) {
            BCoreLog.d("report closed");
            return;
        }
        AnalysisSDK.getInstance().startTimerReport(eventId);
    }

    public void stopTimerReport() {
        AnalysisSDK.getInstance().stopTimerReport();
    }

}
