/*
 * Builds analysis events, each wrapped in a fixed set of form fields, and posts them to REPORT_URL
 * through BCoreHttp on one daemon sender thread, so posts leave in the order send queued them.
 * Nothing is kept until init has given a context and a non-empty game id; before consent, events
 * wait in memory and are flushed in order once setHttpReport(true) arrives. Device ids are read on
 * the same sender thread, queued ahead of that flush. Payloads come from DeviceInfo; a
 * pause/resume timer and a DNS cache sit alongside.
 */
package com.elvano.analysis;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.elvano.analysis.callback.OnNewNetConfigCallback;
import com.elvano.analysis.internal.DeviceInfo;
import com.elvano.analysis.internal.OpenIdUtils;
import com.elvano.analysis.internal.executor.NetworkExecutor;
import com.elvano.bcore.base.BCoreHttp;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The analysis reporter. init sets it up from the SDK config (game id, foreign); each event is
 * posted, in order and on one thread, to the analysis path of the SDK's server (through BCoreHttp,
 * so the URL setting applies). Until the user has consented, setHttpReport(true), events are held
 * back, DeviceInfo cuts its payloads down and no device id is read; consent sends the held events.
 */
public class AnalysisSDK {
    private static final String TAG = "AnalysisSDK";
    private static final String REPORT_URL = "https://analysis.example/Api/Analysis/report";
    private static final String VERSION = "1.0.0";

    /**
     * Public and volatile: other threads read them without the lock. Writing isHttpReport directly
     * skips setHttpReport, so held events are not flushed and no ids are read.
     */
    public volatile boolean isForeign = false;
    public volatile boolean isHttpReport = false;

    private Context mContext;
    private String mGameId = "";
    private final BCoreHttp mHttp = new BCoreHttp();
    /**
     * One daemon thread: tasks run one at a time in the order they were submitted, and the thread
     * never keeps the process alive.
     */
    private final ExecutorService mSender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "analysis-report");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Kept apart from mSender, so DNS lookups never wait behind blocking report posts.
     */
    private final NetworkExecutor mNetwork = new NetworkExecutor();
    /**
     * Guarded by this: it is touched only in the synchronized send and setHttpReport. It has no
     * size bound.
     */
    private final List<Map<String, String>> mHeld = new ArrayList<>();
    /**
     * Concurrent, since the network thread writes it while callers of getHttpDNS read it.
     */
    private final Map<String, String> mDnsCache = new ConcurrentHashMap<>();

    /**
     * Timer state, guarded by this: mTimerStart is the elapsedRealtime (ms) at the last start or
     * resume, and mTimerElapsed holds the ms of the stretches already closed.
     */
    private String mTimerEvent;
    private boolean mTimerRunning;
    private long mTimerStart;
    private long mTimerElapsed;

    /**
     * Holder class: the instance is made on the first getInstance, and the JVM's class
     * initialisation makes that creation happen once.
     */
    private static class InstanceImpl {
        private static final AnalysisSDK mInstance = new AnalysisSDK();
    }

    public static AnalysisSDK getInstance() {
        return InstanceImpl.mInstance;
    }

    /** Events are only sent once this has given a context and a game id. */
    public synchronized void init(Context context, String gameId, boolean foreign) {
        // The application context is kept, so an Activity passed here is not held on to.
        mContext = context.getApplicationContext();
        mGameId = gameId == null ? "" : gameId;
        isForeign = foreign;
        // When consent came before init, setHttpReport had no context to read ids with, so they
        // are read here instead.
        if (isHttpReport) {
            readDeviceIds();
        }
    }

    /**
     * The user's consent: true reads the device ids (elvano id, shumei id, OAID kept under
     * "analysis_sp_name"/"oaid") and sends the events held so far.
     */
    public synchronized void setHttpReport(boolean report) {
        isHttpReport = report;
        // Withdrawing consent only clears the flag: events already held stay held, and later ones
        // are held too.
        if (!report) {
            return;
        }
        // Queued before the flush below, so on the sender thread the id read finishes before any
        // held event is posted.
        if (mContext != null) {
            readDeviceIds();
        }
        // Flushed in the order they were held; a second setHttpReport(true) reads the ids again
        // but finds nothing left to post.
        for (Map<String, String> event : mHeld) {
            post(event);
        }
        mHeld.clear();
    }

    private void readDeviceIds() {
        // The values are captured now, so a later init does not change what this queued read uses.
        final Context context = mContext;
        final String gameId = mGameId;
        final boolean foreign = isForeign;
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                OpenIdUtils ids = OpenIdUtils.getInstance();
                ids.initYzId(context, foreign);
                ids.initOaid(context, foreign);
                ids.setGameId(context, gameId);
                String oaid = ids.getOaid(context, foreign);
                context.getSharedPreferences("analysis_sp_name", Context.MODE_PRIVATE).edit().putString("oaid", oaid).apply();
            }
        });
    }

    public String getVersion() {
        return VERSION;
    }

    public String getDeviceInfo(Context context) {
        return DeviceInfo.getInstance().toJson(context);
    }

    public String getDeviceInfo2(Context context) {
        return DeviceInfo.getInstance().toJson2(context);
    }

    public void reportEvent(String eventId, String eventName, String data) {
        // The shorter overloads fill desc and stack with "".
        reportEvent(eventId, eventName, "", "", data);
    }

    public void reportEvent(String eventId, String eventName, String desc, String data) {
        reportEvent(eventId, eventName, desc, "", data);
    }

    public void reportEvent(String eventId, String eventName, String desc, String stack, String data) {
        send("event", eventId, eventName, desc, stack, data);
    }

    /** data (JSON text) gets the device's funnel fields (DeviceInfo.toJsonFunnel). */
    public void reportEventFunnel(String eventId, String eventLabel, String desc, String data) {
        Context context = mContext;
        // The funnel payload needs the context, so it is checked here; the other reports leave
        // that check to send.
        if (context == null) {
            AnalysisLog.e(TAG, "not set up, " + eventId + " not sent");
            return;
        }
        // Data that is not a JSON object becomes an empty object, so only the device's funnel
        // fields are sent.
        JSONObject json = DeviceInfo.getInstance().toJsonFunnel(context, parse(data));
        send("funnel", eventId, eventLabel, desc, "", json.toString());
    }

    /** The device payload (DeviceInfo.toJson2) with extra's keys put over it. */
    public void reportCustomData(Context context, String eventId, String eventName, String desc, String stack,
                                 Map<String, String> extra) {
        // extra's keys overwrite device fields of the same name; a JSONException stops the loop,
        // but what was merged so far is still sent.
        JSONObject json = parse(getDeviceInfo2(context));
        try {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            AnalysisLog.e(TAG, "reportCustomData: " + e);
        }
        send("custom", eventId, eventName, desc, stack, json.toString());
    }

    /**
     * Resolves the host off the calling thread and keeps its address: later calls for the host
     * answer onParsedFromLocal at once. An unresolvable host gets no answer; an empty one throws.
     */
    public void getHttpDNS(final String host, final IDnsParsedListener listener) {
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("host is empty");
        }
        // A cache hit answers on the calling thread through onParsedFromLocal; a miss answers
        // later on the network thread through dnsParsed. Two misses for the same host that run
        // together both resolve it.
        String ip = mDnsCache.get(host);
        if (ip != null) {
            listener.onParsedFromLocal(host, ip);
            return;
        }
        mNetwork.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String address = InetAddress.getByName(host).getHostAddress();
                    mDnsCache.put(host, address);
                    listener.dnsParsed(address);
                } catch (UnknownHostException e) {
                    AnalysisLog.e(TAG, "cannot resolve " + host);
                }
            }
        });
    }

    /**
     * Measures the network towards host (DeviceInfo.getNewNetWorkConfig) and gives the listener
     * the network payload (DeviceInfo.toJsonNetData with host, time_interval and ping_info) as
     * radius; isSuccess tells whether any ping was answered.
     */
    public void getNewNetWorkConfig(final Context context, final String host, final String timeInterval,
                                    final INetworkListener listener) {
        DeviceInfo.getInstance().getNewNetWorkConfig(context, host, new OnNewNetConfigCallback() {
            @Override
            public void onResult(String pingInfo) {
                // Built on whichever thread DeviceInfo calls back on; a field that fails to go in
                // is logged and the rest is still sent.
                JSONObject data = parse(DeviceInfo.getInstance().toJsonNetData(context));
                try {
                    data.put("host", host);
                    data.put("time_interval", timeInterval);
                    data.put("ping_info", pingInfo);
                } catch (JSONException e) {
                    AnalysisLog.e(TAG, "getNewNetWorkConfig: " + e);
                }
                // The coordinates are always 0, 0.
                listener.newNetWorkInfo(answered(pingInfo), 0, 0, data.toString());
            }
        });
    }

    /**
     * pingInfo is a JSON array whose entries hold, under "data", the JSON text getPingInfo makes;
     * one entry with received above 0 gives true. Empty data, all zeros or text that does not
     * parse give false.
     */
    private static boolean answered(String pingInfo) {
        try {
            JSONArray hosts = new JSONArray(pingInfo);
            for (int i = 0; i < hosts.length(); i++) {
                String data = hosts.getJSONObject(i).optString("data");
                if (!data.isEmpty() && new JSONObject(data).optInt("received") > 0) {
                    return true;
                }
            }
        } catch (JSONException e) {
            AnalysisLog.d(TAG, "ping info: " + e);
        }
        return false;
    }

    /** Starts timing eventId; stopTimerReport reports it with the seconds counted while not paused. */
    public synchronized void startTimerReport(String eventId) {
        // Starting again drops any running timer without reporting it.
        mTimerEvent = eventId;
        mTimerElapsed = 0;
        mTimerStart = SystemClock.elapsedRealtime();
        mTimerRunning = true;
    }

    public synchronized void pauseTimerReport() {
        if (mTimerEvent != null && mTimerRunning) {
            // Closes the running stretch: started at 10000 ms and paused at 12500 adds 2500 ms.
            mTimerElapsed += SystemClock.elapsedRealtime() - mTimerStart;
            mTimerRunning = false;
        }
    }

    public synchronized void resumeTimerReport() {
        // Only a paused timer resumes; once stopped, mTimerEvent is null and this does nothing.
        if (mTimerEvent != null && !mTimerRunning) {
            mTimerStart = SystemClock.elapsedRealtime();
            mTimerRunning = true;
        }
    }

    public synchronized void stopTimerReport() {
        if (mTimerEvent == null) {
            return;
        }
        // Pausing first folds a running stretch into mTimerElapsed; a timer that is already paused
        // adds nothing.
        pauseTimerReport();
        JSONObject data = parse(getDeviceInfo(mContext));
        try {
            // Whole seconds, rounded down: 2500 ms reports 1... no, 2; 999 ms reports 0.
            data.put("duration", mTimerElapsed / 1000);
        } catch (JSONException e) {
            AnalysisLog.e(TAG, "stopTimerReport: " + e);
        }
        send("timer", mTimerEvent, "timer", "", "", data.toString());
        // Cleared even when send drops the event for lack of set-up.
        mTimerEvent = null;
    }

    private synchronized void send(String type, String eventId, String eventName, String desc, String stack, String data) {
        // Events before init are dropped, not held: only missing consent holds them.
        if (mContext == null || mGameId.isEmpty()) {
            AnalysisLog.e(TAG, "no game id set up, " + eventId + " not sent");
            return;
        }
        // LinkedHashMap keeps the fields in this order for the post.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", type);
        params.put("game_id", mGameId);
        params.put("event_id", eventId);
        params.put("event_label", eventName);
        params.put("desc", desc);
        params.put("stack", stack);
        params.put("data", data);
        params.put("sdk_version", VERSION);
        // Seconds since the epoch, taken when the event is built, so held events keep the time
        // they happened.
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        if (isHttpReport) {
            post(params);
        } else {
            AnalysisLog.d(TAG, "no consent yet, " + eventId + " held");
            mHeld.add(params);
        }
    }

    private void post(final Map<String, String> params) {
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                // sendSync blocks the sender thread, so the next post waits for this answer; the
                // answer is only logged, and a failed post is neither retried nor held again.
                String answer = mHttp.sendSync(BCoreHttp.BCoreHttpMethod.POST, REPORT_URL, params);
                AnalysisLog.d(TAG, params.get("event_id") + " sent: " + answer);
            }
        });
    }

    private static JSONObject parse(String json) {
        try {
            // null or "" gives an empty object, as does text that is not a JSON object.
            return TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            AnalysisLog.e(TAG, "not a JSON object: " + json);
            return new JSONObject();
        }
    }
}
