/*
 * Collects device information, sends it signed to a collection service and keeps the fingerprint
 * id the service returns. report(String) is the entry point. It stores app_id and runs initConfig,
 * which chooses the endpoints, registers a battery receiver and reads op_id and game_id. It then
 * loads the cached token and expiry, and checkToken either starts reporting or first fetches a
 * token whose success starts it. startReport posts a delayed message to a new worker thread, whose
 * handler builds and sends the report; the reply leads to storing report_id, requesting a
 * fingerprint id, or fetching the token again once on code 507.
 */
package com.elvano.bcore.module.collect;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.elvano.bcore.utils.StringUtil;
import com.mellerel.openapi.MelleRel;
import com.elvano.android.framework.crypt.Md5;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.module.collect.utils.BatInfoReceiver;
import com.elvano.bcore.module.collect.utils.CollectCallBack;
import com.elvano.bcore.module.collect.utils.CollectHttp;
import com.elvano.bcore.module.collect.utils.DeviceInfoUtil;
import com.elvano.bcore.module.collect.utils.SPTools;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectHandler {

    /**
     * 初始化参数
     */
    private String game_id;
    /**
     * Set only by report(String), so the token, report and fingerprint requests carry null for it
     * until that has run.
     */
    private String app_id;


    /**
     * 采集接口
     */
    private String url_token;
    private String url_report;
    private String url_device_id;


    /**
     * 网络请求
     */
    String token;
    /**
     * Expiry in Unix seconds, compared with currentTimeMillis() / 1000 in checkToken; it is loaded
     * from SPTools only in report(String).
     */
    private long expiredTime;


    private OnModuleListener listener;


    /**
     * 电量广播
     */
    private BatInfoReceiver receiver;

    /**
     * 上报线程的Handler
     */
    Handler collectHandler;

    private long beginTime = 0;

    /**
     * Taken from CollectModule in initConfig and used as the context for SPTools and
     * DeviceInfoUtil, so the methods that use it need initConfig to have run.
     */
    Activity mActivity;

    /**
     * Set on the first code 507 reply and reset nowhere here, so only that first 507 calls
     * getToken; any later one only logs.
     */
    boolean tokenExpiredOnce = false; //是否已经过期过一次

    private String op_id;


    /**
     * The only message code the worker handler acts on.
     */
    private final int BEGIN = 1;


    /**
     * Only ever incremented and shared across startReport calls; once it reaches 3, every BEGIN
     * message with isInit true returns without reporting.
     */
    int reportCount = 0; //上报次数，限制最多上报3次
    /**
     * Written by checkToken and read later on the worker thread; when false, the handler reports
     * with no fingerprint check and no retry limit.
     */
    boolean isInit = true;


    public static final CollectHandler getInstance() {
        return CollectHandlerHolder.mInstance;
    }


    /**
     * 绑定网络参数，用于请求的url上
     */
    private RequestParams buildParamString(Map<String, String> params) {
        // This also removes data from the caller's map. Callers sign first, so data is covered by
        // the sign but travels only in the POST body, not in the query.
        params.remove("data");
        RequestParams param = new RequestParams();
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            param.addQueryStringParameter(entry.getKey(), entry.getValue());
        }
        BCoreLog.d("DeviceInfo request string = " + param);
        return param;
    }


    private Map<String, String> signInfo(JSONObject deviceObj) {
        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("app_id", app_id);
            params.put("op_id", op_id);
            params.put("game_id", game_id);
            params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            params.put("data", deviceObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
            BCoreLog.d("DeviceInfo  collectInfo==采集信息出错");
            params = null;
        }
        return params;
    }


    /**
     * 初始化参数
     */
    public void initConfig() {
        BCoreLog.d("DeviceInfo initConfig==");
        // Activity and listener are read again from CollectModule on each call, so every
        // report(String) uses the current ones.
        listener = CollectModule.getInstance().getModuleListener();
        mActivity = CollectModule.getInstance().getActivity();

        // All later requests go to the endpoint set chosen by the most recent call.
        if (BCoreUrls.getInstance().isForeign()) { //海外用户
            url_token = CollectConstants.GET_TOKEN_FOREIGN;
            url_report = CollectConstants.REPORT_INFO_FOREIGN;
            url_device_id = CollectConstants.GET_DEVICE_ID_FOREIGN;

        } else { //国内用户
            url_token = CollectConstants.GET_TOKEN_CHINA;
            url_report = CollectConstants.REPORT_INFO_CHINA;
            url_device_id = CollectConstants.GET_DEVICE_ID_CHINA;
        }

        // Each call registers a new receiver and overwrites the field; onDestroy unregisters
        // whichever one is held here.
        receiver = new BatInfoReceiver();
        DeviceInfoUtil.registerBattery(mActivity, receiver);

        DeviceInfoUtil.getGlInfo(mActivity);


        // op_id and game_id are fetched again on each call and go into the token, report and
        // fingerprint requests.
        op_id = MelleRel.invokeString("elvano","getValue",new HashMap<String, Object>(){{
            put("key","opid");
        }});

        game_id = MelleRel.invokeString("config","getValue",new HashMap<String, Object>(){{
            put("key","yz_game_id");
        }});

    }


    /**
     * 清除电量广播监听
     */
    public void onDestroy() {
        DeviceInfoUtil.unRegisterBattery(mActivity, receiver);
    }


    /**
     * 获取token
     */
    public void getToken() {
        Map<String, String> getTokenParam = new HashMap<String, String>();
        getTokenParam.put("app_id", app_id);//产品ID
        getTokenParam.put("game_id", game_id);//游戏ID
        getTokenParam.put("op_id", op_id);
        // This sign is the MD5 of the sorted app_id, game_id and op_id string with no token
        // appended, unlike the report and fingerprint signs.
        getTokenParam.put("sign", Md5.getMD5(StringUtil.sortParamMap(getTokenParam)));//签名
        BCoreLog.d("DeviceInfo getTokenParam=" + getTokenParam.toString());
        CollectHttp.getToken(url_token, getTokenParam, new CollectCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                int code = jsonObject.optInt("code");
                // Code 0 without a data object does nothing more; a nonzero code is logged and not
                // retried.
                if (code == 0) {
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    if (dataObj != null) {
                        BCoreLog.d("DeviceInfo rt success==");
                        token = dataObj.optString("token");
                        long expired = dataObj.optLong("expired");
                        // Storing the token and expiry lets the next report(String) skip this
                        // request until the expiry passes.
                        SPTools.saveString(mActivity, "token", token);
                        SPTools.saveLong(mActivity, "expired", expired);
                        startReport();
                    }
                } else {
                    BCoreLog.d("DeviceInfo getToken 请求失败");
                    CollectHttp.reportLog(CollectConstants.COLLECT_GET_TOKEN, "getToken 请求失败", "code=" + code);
                }

            }

        });
    }


    /**
     * 构造上报内容
     */
    public void buildReportInfo() {
        beginTime = System.currentTimeMillis();
        JSONObject deviceObj = DeviceInfoUtil.deviceInfo(mActivity, beginTime, op_id, game_id);
        // With no device info, this round ends without a report and nothing is rescheduled.
        if (deviceObj == null) {
            BCoreLog.d("DeviceInfo deviceObj为空=");
        } else {
            Map<String, String> params = signInfo(deviceObj);
            // The sign covers the sorted params, data included, with the token appended, and it is
            // computed before sign itself is added.
            String signSource = StringUtil.sortParamMap(params) + token;
            BCoreLog.d("DeviceInfo 签名参数=" + StringUtil.sortParamMap(params));
            params.put("sign", Md5.getMD5(signSource));//签名
            // buildParamString strips data from params, so the device JSON is sent only as the
            // body below.
            String url = url_report + buildParamString(params);
            report(url, deviceObj.toString());
        }

    }


    /**
     * 先获取token
     * 然后上报信息
     */
    public void report(String app_id) {
        this.app_id = app_id;
        initConfig();
        token = SPTools.getString(mActivity, "token");
        expiredTime = SPTools.getLong(mActivity, "expired");
        BCoreLog.d("DeviceInfo expiredTime==" + expiredTime);
        checkToken(true);
    }

    /**
     * 检查token是否有效，有效则启动上报，否则重新获取token
     *
     * @param _isInit
     */
    public void checkToken(boolean _isInit) {
        this.isInit = _isInit;

        if (TextUtils.isEmpty(token)) {
            BCoreLog.d("DeviceInfo 本地token为空，重新获取token");
            getToken();
        } else {
            BCoreLog.d("DeviceInfo currentTimeMillis==" + System.currentTimeMillis() / 1000);
            // Example: with expiredTime 5000, a current time of 4999 seconds reports with the
            // cached token, while 5000 fetches a new token.
            if (System.currentTimeMillis() / 1000 < expiredTime) {
                BCoreLog.d("DeviceInfo token未失效，直接上报");
                startReport();
            } else {
                BCoreLog.d("DeviceInfo token已失效，重新获取token");
                getToken();
            }
        }
    }

    /**
     * 启动上报线程
     */
    public void startReport() {
        // Each call creates a new thread and replaces collectHandler. The earlier thread runs the
        // messages already due, drops its delayed ones and ends.
        if (collectHandler != null) {
            collectHandler.getLooper().quitSafely();
        }
        HandlerThread thread = new HandlerThread("ReportHandler"); //工作线程必须先start
        thread.start();
        collectHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case BEGIN:
                        BCoreLog.d("DeviceInfo isInit=" + isInit);
                        // Trace with isInit true and an empty fingerprint throughout: the messages
                        // at 3, 13 and 23 seconds each report and raise reportCount to 1, 2 and 3,
                        // and the one at 33 seconds returns without reporting. With a fingerprint
                        // present, the first message reports once and schedules nothing.
                        if (isInit) {

                            /**
                             * 3次以内，如果指纹id为空，设置延迟10秒，再次上报
                             */
                            if (reportCount < 3) {
                                if (TextUtils.isEmpty(DeviceInfoUtil.getFingerprintId(mActivity))) {
                                    BCoreLog.d("DeviceInfo 指纹id为空 reportCount==" + reportCount);
                                    // Scheduling the retry does not end this message; execution
                                    // still falls through to buildReportInfo below.
                                    collectHandler.sendEmptyMessageDelayed(BEGIN, 10 * 1000);
                                    reportCount++;
                                }
                            } else {
                                BCoreLog.d("DeviceInfo 上报次数上限已触发 reportCount==" + reportCount);
                                return;
                            }
                        }

                        buildReportInfo();
                        break;
                }
            }
        };

        /**
         * 首次上报延迟3秒
         */
        collectHandler.sendEmptyMessageDelayed(BEGIN, 3 * 1000);
    }


    /**
     * 上报数据
     */
    private void report(String url, String body) {
        CollectHttp.httpPost(CollectConstants.TYPE_REPORT, url, body, new CollectCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    BCoreLog.d("DeviceInfo sd success==" + jsonObject);
                    // optString gives an empty string for a missing key, which getFingerprintId
                    // treats as no forced refresh and no report id.
                    String get_new_device_id = jsonObject.optString("get_new_device_id");
                    String report_id = jsonObject.optString("report_id");

                    getFingerprintId(get_new_device_id, report_id);
                } else if (code == 507) {
                    if (tokenExpiredOnce) {
                        BCoreLog.d("DeviceInfo token已过期一次，疑似触发死循环，直接return");
                    } else {
                        tokenExpiredOnce = true;
                        BCoreLog.d("DeviceInfo token无效或者已过期" + jsonObject);
                        CollectHttp.reportLog(CollectConstants.COLLECT_REPORT, "token无效或者已过期", "code=" + code);
                        // A successful token fetch calls startReport, so the report is built and
                        // sent again.
                        getToken();
                    }
                } else {
                    BCoreLog.d("DeviceInfo 上报失败");
                    CollectHttp.reportLog(CollectConstants.COLLECT_REPORT, "Collect-report 上报失败", "code=" + code);
                    // With 0 and an empty report id, a stored fingerprint ends the call; otherwise
                    // a fingerprint id is requested.
                    getFingerprintId("0", "");
                }
            }
        });
    }


    /**
     * 保存到本地
     * 如果指纹id为空,上报
     */

    final void getFingerprintId(final String get_new_device_id, String report_id) {

        // When get_new_device_id is 1, a new id is always requested. Otherwise a stored
        // fingerprint ends the call, and a nonempty report_id is stored as the fingerprint. Only
        // when there is neither does the request go out.
        String fingerprint_id = DeviceInfoUtil.getFingerprintId(mActivity);

        /**
         * 如果服务端强制要求上报指纹id，不判断本地是否含有指纹，直接请求最新的指纹
         */
        if (!"1".equals(get_new_device_id)) {
            if (!TextUtils.isEmpty(fingerprint_id)) {
                BCoreLog.d("DeviceInfo getFingerprintId 本地设备指纹不为空==" + fingerprint_id);
                return;
            }
            BCoreLog.d("DeviceInfo getFingerprintId 本地设备指纹为空==" + fingerprint_id);
            /**
             * 保存上报返回的指纹id到本地
             */
            if (!TextUtils.isEmpty(report_id)) {
                BCoreLog.d("DeviceInfo getFingerprintId 保存reportId到本地" + fingerprint_id);
                SPTools.saveString(mActivity, "fingerprint_id", report_id);
                return;
            }
        }

        /**
         * 发起获取指纹id请求
         */
        Map<String, String> clientIdParam = new HashMap<String, String>();
        clientIdParam.put("app_id", app_id);//产品ID
        clientIdParam.put("op_id", op_id);
        clientIdParam.put("game_id", game_id);//游戏ID
        clientIdParam.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        final JSONObject clientIdData = new JSONObject();
        try {
            // If put fails, data stays an empty object and the request is still sent with it.
            clientIdData.put("client_id", DeviceInfoUtil.getYzid(mActivity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        clientIdParam.put("data", clientIdData.toString());

        BCoreLog.d("DeviceInfo getFingerprintId 签名参数==" + StringUtil.sortParamMap(clientIdParam));
        // As in buildReportInfo, the sign covers data plus the token; data is then dropped from
        // the query and sent as the body.
        clientIdParam.put("sign", Md5.getMD5(StringUtil.sortParamMap(clientIdParam) + token));//签名
        String url = url_device_id + buildParamString(clientIdParam);
        CollectHttp.httpPost(CollectConstants.TYPE_GETID, url, clientIdData.toString(), new CollectCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    BCoreLog.d("DeviceInfo getFingerprintId 获取成功" + jsonObject);
                    BCoreLog.d("DeviceInfo fp success==");
                    String yoozoo_id = jsonObject.optString("yoozoo_id");

                    // Any code 0 reply overwrites the stored fingerprint_id with this field, even
                    // an empty string when the field is absent.
                    SPTools.saveString(mActivity, "fingerprint_id", yoozoo_id);
                    BCoreLog.d("DeviceInfo save success==");
                } else {
                    CollectHttp.reportLog(CollectConstants.COLLECT_GET_DEVICE_ID, "getFingerprintId 获取失败", "code=" + code);
                    BCoreLog.d("DeviceInfo getFingerprintId 获取失败" + jsonObject);
                }
            }
        });
    }


    /**
     * 获取当前设备的client_id接口，返回该设备的client_id
     *
     */

    public String getClientId(Map<String, Object> args) {
        // Depends on mActivity from initConfig, so report(String) must have run.
        String client_id = DeviceInfoUtil.getYzid(mActivity);
        BCoreLog.d("DeviceInfo getClientId == " + client_id);
        return client_id;
    }


    /**
     * 获取当前设备的finger_print_id接口，返回该设备的指纹id
     *
     */
    public String getFingerprintId(Map<String, Object> args) {
        // Only reads the fingerprint through DeviceInfoUtil, whereas the two-argument overload
        // fetches or stores it.
        String fingerprint_id = DeviceInfoUtil.getFingerprintId(mActivity);
        BCoreLog.d("DeviceInfo getFingerprintId == " + fingerprint_id);
        return fingerprint_id;
    }
}
