/*
 * Connects a game to the MelleRel platform SDK and to BasicSDK, entirely through static methods
 * that keep their shared state in static fields. The game calls the public request methods with a
 * string map. Most of them forward to MelleRel.invoke with a module name and an action, and return
 * the fixed string "VOID", or "1"/"0" for availability checks. Replies come back as JSON text to
 * the callback methods. These read a "code" field, where 1 means success, and pass the outcome on
 * through SDKCallback. The expected order is initApp, then setCallbacker, then onCreate; after
 * that the lifecycle hooks and requests run, and BasicSDK features work only once initCallback has
 * reported success.
 */
package com.utils.core;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.mystique.basic.core.BasicSDK;
import com.mystique.basic.model.MystiquePackage;
import com.mystique.basic.widgets.UpdateDialog;
import com.mystique.pokeball.PokeballManager;
import com.mellerel.openapi.OnMelleRelListener;
import com.mellerel.openapi.MelleRel;
import com.tencent.bugly.crashreport.CrashReport;
import com.elvano.bcore.module.mobpush.BcorePushConst;
import com.elvano.gamexy.Game;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtils{
    final static String TAG = SDKUtils.class.getSimpleName();
    /**
     * Holds "-1" until initCallback parses a reply, then "1" for code 1 or "0" for any other code.
     * getInitState returns it as is.
     */
    static String initState = "-1";


    static int statusCode = 0;
    static String lastValue = "";

    /**
     * Set only in onCreate. superExit, update, loadUrl, copyToClipboard, the brightness methods,
     * getUsbConnectState and the permission request all dereference it, so none of them may run
     * before onCreate.
     */
    static Activity activity;
    /**
     * The activity's application context, also set in onCreate. The permission check and the
     * memory and storage queries read it, so they share onCreate as a precondition.
     */
    static Context appContext;
    private static String cachedValue = "";
    static String pendingValue = "";

    /**
     * Set by initApp. initCallback initialises BasicSDK only while this is non-null, so initApp
     * has to run before MelleRel reports a successful init.
     */
    private static Application application = null;
    /**
     * The bundle captured in onCreate and handed to BasicSDK.onCreate from initCallback. It may be
     * null, as on a first launch.
     */
    private static Bundle savedInstanceState = null;
    /**
     * Each update call with type 1 replaces this with a new dialog, and the earlier reference is
     * dropped.
     */
    private static UpdateDialog updateDialog;
    /**
     * Decides whether onRequestPermissionsResult routes results to MelleRel or to the
     * storage-permission callbacks. It is null until initApp runs.
     */
    private static Boolean permissionRequested;


    /**
     * Package-level relays with no logic of their own: the message or notification goes to
     * SDKCallback unchanged.
     */
    static void forwardMessage(String msg) { SDKCallback.messageCallback(msg); }

    static void forwardNotify() { SDKCallback.notifyCallback(); }

    /**
     * Cache for getGpuModel. It stays null until a reflective read succeeds, so a failed read is
     * tried again on the next call.
     */
    private static String gpuModel = null;

    /**
     * Gates every BasicSDK call in this class. It becomes true only in initCallback, on a code-1
     * reply while application is set, and nothing shown resets it.
     */
    private static Boolean sdkInitialized = false;

    /**
     * 初始化
     */
    public static void initApp(Application app) {
        Log.d(TAG,"initApp");
        // The argument is stored before anything else so that initCallback can find it later, even
        // if init finishes long after this method returns.
        application = app;
        if(application == null){
            Log.d(TAG,"application not null");
        }
        // The Boolean must be non-null before any permission result arrives, because
        // onRequestPermissionsResult compares it with a primitive false. That unboxes the field,
        // and a null value would throw NullPointerException.
        permissionRequested = false;
        // This dereferences app, so a null argument throws at this point, and the package check
        // and Game.GameInit below are never reached.
        Context context = application.getApplicationContext();
        // 列表中的包不调用 Game.GameInit
        ArrayList<String> list=new ArrayList<>();
        list.add("com.XMSGYaz.ms");
        list.add("com.SNSGZLaz.ms");
        list.add("com.SNSGZLDYaz.ms");
        list.add("com.elvano.ss0zhuan.guopan");
        list.add("com.hy.snsgzzero.quick");
        list.add("com.hy.snsgzl.yueyou");
        list.add("com.hy.snsgzl.zero");
        list.add("com.hy.snsgzl.gameyouqu");
        list.add("com.hy.snsgzl.tt");
        list.add("com.hy.snsgzl.yxt");
        list.add("com.kepan.snsgzo");
        list.add("com.hy.snsgzl.xaml");
        list.add("com.hy.snsgzl.batu");
        list.add("com.hy.snsgzl.dl");
        list.add("com.hy.snsgzl.tsy");
        list.add("com.hy.snsgzl.xt");
        list.add("com.hy.snsgzl.suqu");
        list.add("com.hy.snsgzl.khy");
        list.add("com.hy.snsgzl.aiqu");
        list.add("com.hy.snsgzl.bm");
        list.add("com.hy.snsgzl.longli");
        list.add("com.hy.snsgzl.wan5144");
        list.add("com.hy.snsgzl.lz");
        list.add("com.hy.snsgzl.jh");
        list.add("com.hy.snsgzl.guopan");
        list.add("com.hy.snsgzl.guopan.liuliu");
        list.add("com.hy.snsgzl.tzsy");
        list.add("com.hy.snsgzl.manba.tyy");
        list.add("com.hy.snsgzl.btgo");
        list.add("com.hy.snsgzl.punk");
        list.add("com.dca.snsgzl");
        list.add("com.snsgz0.dachen");

        // The check is an exact string match against the running package name. Every package not
        // listed gets Game.GameInit with the application context, while a listed one skips it; a
        // name that differs from an entry by even one character is treated as unlisted.
        if (!list.contains(application.getPackageName())){
            Game.GameInit(context);
        }
    }


    /**
     * MelleRel 回调监听
     */
    private OnMelleRelListener melleRelListener = new SDKListener(this);


    static void initCallback(String msg) {
        // A reply that is not valid JSON, or that lacks "code", ends in the catch below, leaving
        // initState at its previous value and BasicSDK untouched.
        try {
            JSONObject json = new JSONObject(msg);
            int code = json.getInt("code");
            if (1 == code) {
                initState = "1";
                Log.d(TAG, "初始化成功");
                if (null != application) {
                    // The flag is raised before BasicSDK.initApplication runs, so the guarded
                    // BasicSDK calls elsewhere become active from this point on.
                    sdkInitialized = true;
                    Log.d(TAG,"BasicSDK initApplication success");
                }
                if (null != application) {
                    // BasicSDK gets the Application first and then the bundle saved by onCreate.
                    // This is why onCreate stores the bundle before calling MelleRel.init.
                    BasicSDK.getInstance().initApplication(application);
                    BasicSDK.getInstance().onCreate(savedInstanceState);
                    Log.d(TAG,"BasicSDK initApplication and onCreate");
                }
            } else {
                // "msg" is read before initState is set, so a failure reply without "msg" throws
                // here and initState stays "-1" rather than becoming "0".
                String message = json.getString("msg");
                initState = "0";
                Log.d(TAG, "初始化失败，请重启游戏\n" + code + ", " + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onCreate(Activity gameActivity, Bundle curSavedInstanceState) {
        // Turns on MelleRel logging before any other MelleRel call in this method.
        MelleRel.openLog(true);
        Log.d(TAG,"superSDK创建");
        // Both static references are stored first, because many of the request methods reached
        // through MelleRel callbacks assume they are set.
        activity = gameActivity;
        appContext = activity.getApplicationContext();

        // The launch intent is handed to PokeballManager before MelleRel is initialised.
        PokeballManager.getInstance().handleIntent(activity.getIntent());
        // The bundle must be stored before MelleRel.init below, because initCallback hands it to
        // BasicSDK.onCreate once init reports success.
        savedInstanceState = curSavedInstanceState;
        if (null == savedInstanceState) {
            Log.d(TAG, "savedInstanceState is null");
        }
        if (null == curSavedInstanceState) {
            Log.d(TAG, "curSavedInstanceState is null");
        }
        // 初始化
        MelleRel.init(gameActivity, new SDKUtils().melleRelListener);
        // Push registration is sent right after init, with an empty parameter map.
        HashMap<String, String> datapush = new HashMap<String  , String>();
        MelleRel.invoke(BcorePushConst.MODULE_NAME, BcorePushConst.REGISTERPUSH,datapush);
    }


    /**
     * This lifecycle hook and the ones below hand the call straight to MelleRel.lifecycle with no
     * checks, so MelleRel sees events in the same order the host activity delivers them.
     */
    public static void onRestart() {
        MelleRel.lifecycle.onRestart();
    }

    public static void onNewIntent(Intent intent) {
        MelleRel.lifecycle.onNewIntent(intent);
    }

    public static void onResume() {
       MelleRel.lifecycle.onResume();
    }

    public static void onPause() {
        MelleRel.lifecycle.onPause();
    }

    public static void onStop() {
        MelleRel.lifecycle.onStop();
    }

    public static void onDestroy() {
        // BasicSDK is torn down only if its init succeeded. MelleRel is always notified.
        if(sdkInitialized) {
            BasicSDK.getInstance().onDestroy();
        }
        MelleRel.lifecycle.onDestroy();
    }

    public static void onStart() {
        MelleRel.lifecycle.onStart();
    }

    /**
     * @param outState
     */
    public static void onSaveInstanceState(Bundle outState) {
        // Logs the call and forwards the outgoing bundle so MelleRel can write its own state into
        // it.
        Log.d(TAG, "onSaveInstanceState");
        MelleRel.lifecycle.onSaveInstanceState(outState);
    }

    /**
     * Always returns true so the key is consumed. The actual exit happens later in superExit, when
     * MelleRel reports the result.
     */
    public static boolean onKeyDown() {
        // A null parameter map is sent. Any outcome is handled by superExit.
        MelleRel.invoke("platform", "exit", null);
        return true;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded unchanged, so MelleRel receives every activity result, whatever its request
        // code.
        MelleRel.lifecycle.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * While permissionRequested is false, every permission result goes to MelleRel. Once
     * checkExternalStoragePermission sets it true, it stays true until a later check finds both
     * storage permissions already granted. Until then, results arrive here, and any request code
     * other than 1 is dropped without reaching MelleRel.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This unboxes the Boolean field. It is safe only after initApp has set it, and a call
        // before initApp throws NullPointerException.
        if(permissionRequested == false) {
            MelleRel.lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }else{
            // Request code 1 is the one checkExternalStoragePermission uses. Only grantResults[0]
            // decides the outcome, and in that request it is the WRITE_EXTERNAL_STORAGE entry; the
            // READ entry at index 1 is not examined.
            switch (requestCode) {
                case 1: {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        SDKCallback.storagePermissionGrantedCallback();
                    } else {
                        SDKCallback.storagePermissionDeniedCallback();
                    }
                    return;
                }
            }
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        MelleRel.lifecycle.onConfigurationChanged(newConfig);
    }


    public static void superExit(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            // Only code 1 shuts the app down. Any other code just logs the "msg" text, and the
            // game keeps running.
            int code = json.getInt("code");
            if (1 == code) {        // 已成功退出
                try {
                    // Finishes this activity and every activity below it in the same task before
                    // the VM exits with status 0.
                    activity.finishAffinity();
                    System.exit(0);
                } catch (Exception e) {
                    // Fallback for when finishing or exiting throws: the process is killed by its
                    // own pid instead.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    e.printStackTrace();
                }
            } else {
                String message = json.getString("msg");
                Log.d(TAG, "exit failed: " + code + ", " + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录后回调
     *
     * @param msg
     */
    static void loginCallback(String msg) {
        try {
            // On failure the code is passed on as a decimal string, so a reply with code 0 calls
            // loginFailCallback("0").
            JSONObject json = new JSONObject(msg);
            int code = json.getInt("code");
            if (1 != code) {        // 未登录成功
                String message = json.getString("msg");
                Log.d(TAG, "登录失败：" + "\ncode=" + code + "\nmsg=" + message);
                SDKCallback.loginFailCallback(code+"");
            } else {                // 登录成功
                // The success branch needs a "data" object that holds "osdk_ticket". If either is
                // missing, the catch swallows the reply and neither login callback fires.
                JSONObject jsonData = json.getJSONObject("data");
                Log.d(TAG, "登录成功：登录成功，点击（已登录）注销" + "\ncode=" + code);
                String cTicket = jsonData.getString("osdk_ticket");// 获取加密的ticket
                // The ticket is Base64-decoded with the default flags, and the bytes are turned
                // into a String with the platform default charset.
                cTicket = new String(Base64.decode(cTicket, Base64.DEFAULT));
                // The decoded ticket is added under a new key, and the encoded "osdk_ticket" stays
                // in the object. The caller therefore receives both forms in one JSON string.
                jsonData.put("c_ticket",cTicket);
                Log.e(TAG,"pp====");
                SDKCallback.loginSuccessCallback(jsonData.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void superIsBindPhone(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            // Code 1 means the phone is already bound; any other code takes the unbound branch.
            int code = json.getInt("code");
            if (1 == code) {        // 成功
                Log.e("result","已绑定");
                SDKCallback.bindSuccessCallback();
            } else {
                Log.e("result","未绑定： " + json.getString("msg"));
                SDKCallback.bindFailCallback();
            }
            // In the success branch the callback has already fired when "msg" is read here, so a
            // reply without "msg" still reaches SDKCallback before the exception is caught. In the
            // failure branch "msg" was already needed in the log line above.
            String message = json.getString("msg");
            Log.d(TAG, "exit failed: " + code + ", " + message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void superBindPhone(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            int code = json.getInt("code");
            if (1 == code) {        // 成功
                Log.e("result","绑定手机号成功");
                // Both branches call the same bindPhoneCallback with no argument, so the outcome
                // is visible only in the log lines.
                SDKCallback.bindPhoneCallback();
            } else {
                Log.e("result","绑定手机号失败： " + json.getString("msg"));
                SDKCallback.bindPhoneCallback();

            }
            String message = json.getString("msg");
            Log.d(TAG, "exit failed: " + code + ", " + message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void checkPAStatusCallback(String msg) {
        try {
            int code = new JSONObject(msg).getInt("code");
            // Only code 1 produces a callback. Every other code is just logged, and no failure
            // callback exists here.
            if (code == 1) {
                SDKCallback.paStatusSuccessCallback();
            }
            Log.d(TAG, "checkPAStatus code:" + code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void logDataCallback(String msg) {
        try {
            // Only the "data" field is read and logged. "code" is ignored, and nothing is
            // forwarded.
            String data = new JSONObject(msg).getString("data");
            Log.e(TAG, "data=" + data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void openCommunityCallback(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            int code = json.getInt("code");
            // "msg" is read before the branch, so a reply without it throws here and neither
            // community callback fires, even when code is 1.
            String message = json.getString("msg");
            if (1 != code) {        // 打开失败
                Log.d("tag", "社区打开失败，msg为：" + message);
                SDKCallback.openCommunityFailCallback();
            } else {                // 打开成功
                String data = json.getString("data");
                SDKCallback.openCommunitySuccessCallback();
                Log.e(TAG, "data=" + data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void logResultCallback(String msg) {
        try {
            // Like logDataCallback: only "data" is read and logged.
            String data = new JSONObject(msg).getString("data");
            Log.e(TAG, "data=" + data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    static void queryServerCallback(String msg ) {
        try {
            JSONObject json = new JSONObject(msg);
            int code = json.getInt("code");
            // The failure branch passes the whole raw reply to the callback. The success branch
            // passes only the "data" object, re-serialised, so "data" must be a JSON object.
            String message = json.getString("msg");
            if (1 != code) {        // 查询失败
                Log.d("tag", "查询区服失败，msg为："+message);
                SDKCallback.queryServerFailCallback(msg);
            } else {                // 查询成功
                JSONObject jsonData = json.getJSONObject("data");
                Log.d(TAG, "登录成功：登录成功，点击（已登录）注销" + "\ncode=" + code + "\nmsg=" + json);
                SDKCallback.queryServerSuccessCallback(jsonData.toString());
                Log.d("tag", "查询区服成功，返回的数据为：");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void queryRoleCallback(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            int code = json.getInt("code");
            String message = json.getString("msg");
            if (1 != code) {        // 未成功
                Log.d("tag", "查询角色失败，msg为："+message);
                SDKCallback.queryRoleFailCallback(msg);
            } else {                // 成功
                // Unlike queryServerCallback, "data" is read with getString and forwarded as that
                // string.
                String jsonData = json.getString("data");
                SDKCallback.queryRoleSuccessCallback(jsonData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void visitCallback(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            int code = json.getInt("code");
            // "msg" and "data" are both required before the branch, even on failure. A reply
            // missing either is dropped without logging, and this method forwards nothing in
            // either case.
            String message = json.getString("msg");
            String data = json.getString("data");
            if (1 == code) {        // 访问成功
                Log.d(TAG, "访问成功，msg=" + message + ", "+data);

            } else {                // 访问失败
                Log.d(TAG, "访问失败，msg=" + message);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void alertCallback(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            int code = json.getInt("code");
            if (1 != code) {
                String message = json.getString("msg");
                Log.d(TAG, "alert failed: " + code + ", " + message);
            } else {
                String data = json.getString("data");
                // A successful reply whose data equals either of the two fixed button labels is
                // not logged; any other text is.
                if (!"确认".equals(data) && !"取消".equals(data)) {
                    Log.d(TAG, "result: " + data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void payOrderIdCallback(String msg) {
        try {
            // Logs the order data only, and no SDKCallback method is called.
            String data = new JSONObject(msg).getString("data");
            Log.d(TAG, "payOrderId success: " + data);
            Log.d("mellerel", "获取订单成功： " + data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // code 为 1、2 或其他值时分别回调
    static void statusCallback(String msg) {
        try {
            // The success callback takes no argument, while the other two receive the raw reply.
            // For example, {"code":2} calls statusSecondCallback with that exact string.
            int code = new JSONObject(msg).getInt("code");
            if (1 == code) {
                SDKCallback.statusSuccessCallback();
            } else if (2 == code) {
                SDKCallback.statusSecondCallback(msg);
            } else {
                SDKCallback.statusFailCallback(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void superCheckFlr(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            int code = json.getInt("code");
            // Any code other than 1 counts as failure, and "msg" is needed for the log line before
            // the failure callback runs.
            if (1 != code) {        // 未成功
                String message = json.getString("msg");
                Log.d(TAG, "防拉人接口回调失败:\ncode=" + code + "\nmsg=" + message);
                SDKCallback.checkFlrFailCallback();
            } else {                // 成功
                // "data" is parsed twice, once as text for the callback and once as an object for
                // the log.
                String jsonData = json.getJSONObject("data").toString();
                JSONObject dataObject = json.getJSONObject("data");
                Log.d(TAG, "防拉人接口回调成功:\ncode=" + code + "\nmsg=" + json);
                // dataObject has to contain "flrCode". Without it getString throws,
                // checkFlrSuccessCallback is skipped, and the catch swallows the reply.
                Log.e(dataObject.getString("flrCode"),"flrCode is====");
                SDKCallback.checkFlrSuccessCallback(jsonData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void superLogout(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            // Code 1 means the logout succeeded. Any other code needs "msg" for the log before
            // logoutFailCallback runs.
            int code = json.getInt("code");
            if (1 != code) {        // 注销失败
                String message = json.getString("msg");
                Log.d(TAG, "注销失败:\ncode=" + code + "\nmsg=" + message);
                SDKCallback.logoutFailCallback();
            } else {                // 注销成功
                Log.d(TAG, "注销成功");
                SDKCallback.logoutSuccessCallback();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void superPay(String msg) {
        Log.d(TAG, "支付完毕");
        try {
            JSONObject json = new JSONObject(msg);
            // Both outcomes pass the raw reply text to SDKCallback, so the listener can read any
            // field itself.
            int code = json.getInt("code");
            if (1 == code) {        // 成功
                Log.d(TAG, "pay success");
                SDKCallback.paySuccessCallback(msg);
            } else {
                String message = json.getString("msg");
                Log.d(TAG, "pay failed: " + code + ", " + message);
                SDKCallback.payFailCallback(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * SDKCallback forwards every result to this callbacker, so it must be set before any MelleRel
     * reply arrives.
     */
    public static void setCallbacker(SDKCallbacker callbacker) {
        SDKCallback.callbacker = callbacker;
    }

    /**
     * 通用支付接口
     *
     * @param json
     * @return
     */
    public static String pay(HashMap<String, String> json) {
        // The caller's map is passed on as is. The return value is always the placeholder "VOID",
        // whatever MelleRel does.
        MelleRel.invoke("platform", "pay", json);
        return "VOID";
    }

    public static String openChildAgreement(HashMap<String, String> json) {
        // The map argument is ignored and MelleRel receives null.
        MelleRel.invoke("platform", "openChildAgreement", null);
        return "VOID";
    }

    /**
     * 登录
     *
     * @param json
     */
    public static String login(HashMap<String, String> json) {
        // The map argument is ignored and MelleRel receives null. The result arrives through
        // loginCallback.
        MelleRel.invoke("platform", "login", null);
        return "VOID";
    }

    /**
     * 检测是否已经退出登陆
     * @param json
     * @return
     */
    public static boolean isLogout(HashMap<String, String> json) {
        // Unlike most methods here, this returns MelleRel's boolean directly instead of a "1"/"0"
        // string.
        return MelleRel.invokeBool("platform", "hasLogout", null);
    }

    /**
     * 注销
     *
     * @param json
     */
    public static String logout(HashMap<String, String> json) {
        // Sends no parameters, and the map argument is ignored.
        MelleRel.invoke("platform", "logout", null);
        return "VOID";
    }

    public static String enterPlatformCenter(HashMap<String, String> json) {
        // The user center opens only when MelleRel reports that it exists. In either case the
        // caller gets "VOID", so it cannot tell whether anything opened.
        if(MelleRel.invokeBool("platform", "hasUserCenter", null)){
            MelleRel.invoke("platform", "openUserCenter", null);
        }
        return "VOID";
    }

    public static String enterCustomerService(HashMap<String, String> json) {
        // Same pattern as enterPlatformCenter: check availability, then open, and always return
        // "VOID".
        if(MelleRel.invokeBool("platform", "hasCustomerService", null)){
            MelleRel.invoke("platform", "openCustomerService", null);
        }
        return "VOID";
    }

    public static String openForum(HashMap<String, String> json) {
        // Same availability-then-open pattern, for the forum.
        if(MelleRel.invokeBool("platform", "hasForum", null)){
            MelleRel.invoke("platform", "openForum", null);
        }
        return "VOID";
    }

    public static String openHomePage(HashMap<String, String> json) {
        // Opens with no availability check and no parameters.
        MelleRel.invoke("platform", "openHomePage", null);
        return "VOID";
    }

    public static String openLoginPage(HashMap<String, String> json) {
        // Opens with no availability check and no parameters.
        MelleRel.invoke("platform", "openLoginPage", null);
        return "VOID";
    }

    public static String havePlatformCenter(HashMap<String, String> json) {
        // Turns the availability check into the string "1" for true and "0" for false, for callers
        // that only handle strings.
        if(MelleRel.invokeBool("platform", "hasUserCenter", null)){
            return "1";
        }else{
            return "0";
        }
    }

    public static String haveCustomerService(HashMap<String, String> json) {
        // Returns "1" or "0" from the customer-service availability check.
        if(MelleRel.invokeBool("platform", "hasCustomerService", null)){
            return "1";
        }else{
            return "0";
        }
    }

    public static String haveForum(HashMap<String, String> json) {
        // Returns "1" or "0" from the forum availability check.
        if(MelleRel.invokeBool("platform", "hasForum", null)){
            return "1";
        }else{
            return "0";
        }
    }

    /**
     * @param json
     * @return
     */
    public static String isKG(HashMap<String, String> json) {
        // Returns "1" or "0" from MelleRel's isKG query.
        if(MelleRel.invokeBool("platform", "isKG", null)){
            return "1";
        }else{
            return "0";
        }
    }


    public static String enterGame(HashMap<String, String> json) {
        // Role data from the caller's map reaches the "platform" module unchanged.
        MelleRel.invoke("platform", "enterGame", json);
        return "VOID";
    }

    public static String upgradeRole(HashMap<String, String> json) {
        // The method name and the MelleRel action differ: upgradeRole sends "levelUp".
        MelleRel.invoke("platform", "levelUp", json);
        return "VOID";
    }

    public static String share(HashMap<String, String> json) {
        // Goes to the "mobsharesdk" module, not "platform", and passes the caller's map through.
        MelleRel.invoke("mobsharesdk", "mobShare", json);
        return "VOID";
    }


    public static String createRole(HashMap<String, String> json) {
        // Passes the caller's map to the "platform" module's createRole.
        MelleRel.invoke("platform", "createRole", json);
        return "VOID";
    }

    public static String enterYzCustomerService(HashMap<String, String> json) {
        // The availability check gets an empty map rather than null, unlike the other has-checks
        // in this class. The caller's map is sent only with the enter call.
        if(MelleRel.invokeBool("platform", "hasYzCustomerService", new HashMap<String, String>())) {
            MelleRel.invoke("platform", "enterYzCustomerService", json);
        }
        return "VOID";
    }

    public static String hasYzCustomerService(HashMap<String, String> json) {
        // Same check as above, returned as "1" or "0".
        if(MelleRel.invokeBool("platform", "hasYzCustomerService", new HashMap<String, String>()))
        {
            return "1";
        }
        else {
            return "0";
        }
    }

    public static String openPrivacy(HashMap<String, String> json) {
        // These agreement and privacy pages are opened with a null parameter map, and each method
        // ignores its argument.
        MelleRel.invoke("platform", "openPrivacy", null);
        return "VOID";
    }

    public static String openPersonalListPrivacy(HashMap<String, String> json) {
        MelleRel.invoke("platform", "openPersonalListPrivacy", null);
        return "VOID";
    }

    public static String openThirdAgreement(HashMap<String, String> json) {
        MelleRel.invoke("platform", "openThirdAgreement", null);
        return "VOID";
    }

    public static String openUserService(HashMap<String, String> json) {
        MelleRel.invoke("platform", "openUserService", null);
        return "VOID";
    }

    public static String getDeviceInfo(HashMap<String, String> json) {
        // When MelleRel returns null, a fixed JSON object with two "unknow" fields is returned
        // instead, so callers always get parseable JSON.
        String data = MelleRel.invokeString("stats", "getDeviceInfo", json);
        if (data == null)
            data = "{\"os_version\":\"unknow\",\"system_name\":\"unknow\"}";
        return data;
    }

    public static String getDeviceInfoData(HashMap<String, String> json) {
        // The same query without the fallback, so this can return null.
        return MelleRel.invokeString("stats", "getDeviceInfo", json);
    }

    public static String KGOpenPrivacy(HashMap<String,String> json){
        // Unlike openPrivacy, the caller's map is passed through here.
        MelleRel.invoke("platform", "KGOpenPrivacy", json);
        return "VOID";
    }
    
    public static String KGOpenUserService(HashMap<String,String> json){
        MelleRel.invoke("platform", "KGOpenUserService", json);
        return "VOID";
    }


    public static String serUpdateRole(HashMap<String, String> json) {
        // These role methods target the "xsdk" module. The similarly named createRole and
        // enterGame above target "platform".
        MelleRel.invoke("xsdk", "updateRole", json);
        return "VOID";
    }

    public static String serCreateRole(HashMap<String, String> json) {
        MelleRel.invoke("xsdk", "createRole", json);
        return "VOID";
    }

    public static String serEnterGame(HashMap<String, String> json) {
        MelleRel.invoke("xsdk", "enterGame", json);
        return "VOID";
    }



    public static String getLastRole(HashMap<String, String> json) {
        // The query is only sent from here, and the method returns "VOID" rather than the role.
        MelleRel.invoke("xsdk", "queryLastRole", json);
        return "VOID";
    }

    public static String getServerList(HashMap<String, String> json) {
        // Returns "VOID"; the server list is not part of the return value.
        MelleRel.invoke("xsdk", "queryServers", json);
        return "VOID";
    }


    public static String _reportNetInfoData(HashMap<String, String> json) {
        // Raw forward that reportNetInfoData uses once it has reshaped the map.
        MelleRel.invoke("stats", "reportNetworkInfo", json);
        return "VOID";
    }

    public static String reportNetInfoData(HashMap<String, String> json) {
        // The four top-level fields are copied as is. A missing key is stored as null in this
        // HashMap.
        HashMap<String, String> data = new HashMap<>();
        data.put("event_id", json.get("event_id"));
        data.put("event_label", json.get("event_label"));
        data.put("desc", json.get("desc"));
        data.put("stack", json.get("stack"));
        try {
            // Builds the "extra" JSON text. For example, host "a" and opid "7" with no error or
            // timeInterval give {"host":"a","op_id":"7"}; the input key "opid" is renamed to
            // "op_id".
            JSONObject extra = new JSONObject();
            extra.put("host", json.get("host"));
            if (json.get("error") != null) {
                extra.put("error", json.get("error"));
            }
            if (json.get("timeInterval") != null) {
                extra.put("timeInterval", json.get("timeInterval"));
            }
            extra.put("op_id", json.get("opid"));
            // "extra" is sent as serialised JSON text, not as a nested object.
            data.put("extra", extra.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // If building "extra" fails, nothing is sent and the caller still gets "VOID".
            return "VOID";
        }
        _reportNetInfoData(data);
        return "VOID";
    }

    public static String uploadReportData(HashMap<String, String> json) {
        try {
            String eventId = json.get("event_id");
            String eventLabel = json.get("event_label");
            String desc = json.get("desc");
            String stack = json.get("stack");
            String extra = json.get("extra");
            // "extra" must hold JSON object text. Text that does not parse throws JSONException,
            // nothing is reported, and "VOID" is still returned.
            JSONObject extraObject = new JSONObject(extra);
            Map data = new HashMap<>();
            data.put("event_id", eventId);
            data.put("event_label", eventLabel);
            data.put("desc", desc);
            data.put("stack", stack);
            // Unlike reportNetInfoData, "extra" goes in as a JSONObject value, which is why this
            // map is a raw Map rather than Map<String, String>.
            data.put("extra", extraObject);
            MelleRel.invoke("stats", "reportCustomData", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "VOID";
    }

    public static String checkFlrState(HashMap<String, String> json) {
        String userId = json.get("userId");
        String gameId = json.get("gameId");
        String opId = json.get("opId");
        // The three ids are only logged. The whole map, including any other keys, is forwarded.
        Log.d(TAG, "checkFlrState   userid==>" + userId + "\ngameId==>" + gameId + "\nopId ==>" + opId);
        MelleRel.invoke("flrsdk", "checkFlrState", json);
        return "VOID";
    }

    public static String openH5View(HashMap<String, String> json) {
        // Passes the caller's map to the "h5sdk" module.
        MelleRel.invoke("h5sdk", "openH5View", json);
        return "VOID";
    }

    public static String openSocial(HashMap<String, String> json) {
        // Passes the caller's map to the "social" module under the action name "LuaOpenSocial".
        MelleRel.invoke("social", "LuaOpenSocial", json);
        return "VOID";
    }

    public static String getRoleList(HashMap<String, String> json) {
        // The query is only sent from here, and "VOID" is returned.
        MelleRel.invoke("xsdk","queryRoles",json);
        return "VOID";
    }

    public static String advertTrack(HashMap<String, String> json) {
        MelleRel.invoke("advert","track",json);
        return "VOID";
    }

    public static String update(HashMap<String, String> data) {
        // "type" must be a decimal integer. A missing or non-numeric value throws
        // NumberFormatException. Only type 1 shows the dialog; every other value does nothing.
        switch (Integer.parseInt(data.get("type"))) {
            case 1:
                updateDialog = new UpdateDialog(activity, "玩命更新中...");
                updateDialog.show();
                break;
        }
        return "VOID";
    }

    public static String bindUser(HashMap<String,String> data) {
        String userId = data.get("osdk_user_id");
        // Logs the "osdk_user_id" entry and then forwards the whole map to the push module.
        Log.d(TAG,"fireInterval："+userId);
        MelleRel.invoke(BcorePushConst.MODULE_NAME, BcorePushConst.BINDUSER,data);
        return "VOID";
    }
    public static String bindPhone(HashMap<String, String> json){
        // Both phone-binding requests send null, and their map argument is ignored.
        MelleRel.invoke("platform","bindPhone",null);
        return "VOID";
    }

    public static String isBindPhone(HashMap<String, String> json){
        MelleRel.invoke("platform","isBindPhone",null);
        return "VOID";
    }

    public static String getBinduser(HashMap<String,String> data) {
        // Forwards the map to the push module's GETBINDUSER action.
        MelleRel.invoke(BcorePushConst.MODULE_NAME, BcorePushConst.GETBINDUSER,data);
        return "VOID";
    }

    public static String cleanAllTags(HashMap<String,String> data) {
        // Forwards the map to the push module's CLEANTAGS action.
        MelleRel.invoke(BcorePushConst.MODULE_NAME, BcorePushConst.CLEANTAGS,data);
        return "VOID";
    }

    public static String addLocalNotification(HashMap<String,String> data) {
        String dateStr=data.get("dateStr");
        String alertTitle=data.get("alertTitle");
        String identifier=data.get("identifier");
        String alertBody=data.get("alertBody");
        // A new formatter is made on every call, so no SimpleDateFormat instance is shared between
        // threads. The text is read in the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //设置日期格式
        // parse with a ParsePosition returns null when dateStr does not match the pattern, and
        // getTime then throws NullPointerException. The result is epoch milliseconds.
        long fireInterval = dateFormat.parse(dateStr,new ParsePosition(0)).getTime();
        Log.d(TAG,"fireInterval："+fireInterval+"\n"+"dateStr："+dateStr+"\n"+"alertTitle："+alertTitle);
        Map<String, String> map = new HashMap<>();
        map.put("alertTitle",alertTitle);
        map.put("alertBody",alertBody);
        map.put("isAlarm","1");
        map.put("identifier",identifier);
        // The fire time is sent as a decimal string of milliseconds, with "isAlarm" fixed to "1".
        map.put("fireDate",fireInterval+"");
        MelleRel.invoke(BcorePushConst.MODULE_NAME, BcorePushConst.ADDLOCALNOTIFICATION,map);
        return "VOID";
    }
    // 添加标签
    public static String addTags(HashMap<String,String> data) {
        MelleRel.invoke(BcorePushConst.MODULE_NAME, BcorePushConst.ADDTAGS,data);
        return "VOID";
    }
    // 删除单个本地推送
    public static String deleteLocalNotification(HashMap<String,String> data) {
        MelleRel.invoke(BcorePushConst.MODULE_NAME, BcorePushConst.REMOVELOCALNOTIFICATION,data);
        return "VOID";
    }
    // 删除标签
    public static String deleteTags(HashMap<String,String> data) {
        MelleRel.invoke(BcorePushConst.MODULE_NAME, BcorePushConst.DELETETAGS,data);
        return "VOID";
    }
    public static String getRegistrationId(HashMap<String,String> data) {
        // Only sends the request; "VOID" is returned, not the registration id.
        MelleRel.invoke(BcorePushConst.MODULE_NAME, BcorePushConst.GETREGISTRATIONID,data);
        return "VOID";
    }
    // 删除全部本地推送
    public static String deleteAllLocalNotifications(HashMap<String,String> data) {
        MelleRel.invoke(BcorePushConst.MODULE_NAME, BcorePushConst.CLEARLOCALNOTIFICATIONS,data);
        return "VOID";
    }
    // 删除别名
    public static String deleteUser(HashMap<String,String> data) {
        MelleRel.invoke(BcorePushConst.MODULE_NAME, BcorePushConst.DELETEUSER,data);
        return "VOID";
    }

    // 获取标签
    public static String getTagsWithResult(HashMap<String,String> data) {
        MelleRel.invoke(BcorePushConst.MODULE_NAME, BcorePushConst.GETTAGS,data);
        return "VOID";
    }

    public static String loadUrl(HashMap<String, String> data) {
        String url = data.get("url");
        // "type" is parsed before url is checked, so a missing or bad type throws even when url is
        // absent.
        int type = Integer.parseInt(data.get("type"));
        if (url != null) {
            // Type 1 opens the url with ACTION_VIEW in whatever app handles it. If none can, the
            // exception is caught and logged. Any other type goes to BasicSDK, and only after
            // init; before init it is dropped.
            if (1 == type) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "请检查url是否正确");
                }
            } else {
                if(sdkInitialized) {
                    BasicSDK.getInstance().loadUrl(activity, url, type);
                }
            }
        }
        return "VOID";
    }

    public static String copyToClipboard(HashMap<String, String> data) {
        try {
            // Clipboard work is posted to the UI thread. The catch covers only the posting, not
            // the runnable, which runs later.
            activity.runOnUiThread(new ClipboardRunnable(data));
        }catch (Exception e){
            e.printStackTrace();
        }
        return "VOID";
    }

    public static String setLocalPush(HashMap<String, String> data) {
        String timestamp = data.get("timestamp");
        String message = data.get("message");
        // The "timestamp" value is multiplied by 1000 and used as a delay in milliseconds, so "60"
        // gives 60000. Parsing happens before the init check, so bad text throws even when
        // BasicSDK is not ready.
        long delayInMillis = Long.parseLong(timestamp)*1000;
        if(sdkInitialized) {
            BasicSDK.getInstance().setLocalPush(delayInMillis, message);
        }
        return "VOID";
    }

    public static String cancelLocalPush(HashMap<String, String> data) {
        if(sdkInitialized) {
            // Before BasicSDK init this does nothing and still returns "VOID".
            BasicSDK.getInstance().cancelLocalPush();
        }
        return "VOID";
    }

    public static String saveDataInDevice(HashMap<String, String> data) {
        if(sdkInitialized) {
            // Saved only after init. Before that the key and value are dropped.
            BasicSDK.getInstance().saveDataInDevice(data.get("key"), data.get("value"));
        }
        return "VOID";
    }

    public static String getDataFromDevice(HashMap<String, String> data) {
        // "VOID" doubles as the "not initialised" answer, so a caller cannot tell it from a stored
        // value that is literally "VOID".
        String result = "VOID";
        if(sdkInitialized) {
            result = BasicSDK.getInstance().getDataFromDevice(data.get("key"));
        }
        return result;
    }

    public static String getPackageInfo(HashMap<String, String> data) {
        String result = "VOID";
        if(sdkInitialized) {
            MystiquePackage mystiquePackage = BasicSDK.getInstance().getMystiquePackage();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("package_name", mystiquePackage.getPackageName());
                jsonObject.put("version_text", mystiquePackage.getVersionText());
                // The version code is stored as a string, so 12 becomes "12".
                jsonObject.put("version_code", mystiquePackage.getVersionCode() + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result = jsonObject.toString();
        }
        return result;
    }

    public static String getNetworkStatus(HashMap<String, String> data) {
        String result = "VOID";
        if(sdkInitialized) {
            // Returns BasicSDK's network status after init, and "VOID" before.
            result = BasicSDK.getInstance().getNetworkStatus();
        }
        return result;
    }

    public static String getBatteryPercent(HashMap<String, String> data) {
        String result = "VOID";
        if(sdkInitialized) {
            // The percentage is turned into a string, and "VOID" means BasicSDK is not ready yet.
            result = String.valueOf(BasicSDK.getInstance().getBatteryPercent());
        }
        return result;
    }

    public static String getInitState(HashMap<String, String> data) {
        // Returns "-1", "0" or "1" as set by initCallback; the map is ignored.
        return initState;
    }

    public static String getUsbConnectState(HashMap<String, String> data) {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
        // broadcast without keeping a receiver registered.
        Intent batteryStatus = activity.registerReceiver(null, ifilter);
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        // Charging or full over USB gives "1". Not charging, or charging from AC, gives "0".
        // Charging from any other plug type, such as wireless, leaves the empty string.
        String connectState = "";
        if (isCharging) {
            boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
            boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
            if (usbCharge) {
                connectState = "1";
            } else if (acCharge) {
                connectState = "0";
            }
        } else {
            connectState = "0";
        }

        return connectState;

    }

    public static String checkExternalStoragePermission(HashMap<String, String> data) {
        // If either storage permission is missing, both are requested with code 1, and
        // permissionRequested is set so that onRequestPermissionsResult handles the reply itself.
        if ((ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            permissionRequested = true;
            ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},1);
        }else if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionRequested = true;
            //验证是否许可权限
            ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},1);
        } else{
            // Both permissions already granted: results go back to MelleRel, and the granted
            // callback fires at once, without a dialog.
            permissionRequested = false;
            SDKCallback.storagePermissionGrantedCallback();
        }
        return "VOID";
    }

    /**
     * Never returns null. getNewDeviceId below returns the same MelleRel value without the
     * fallback.
     */
    public static String getDeviceID(HashMap<String, String> data) {
        String deviceid = MelleRel.invokeString("tools", "getNewDeviceId", null);
        if (deviceid == null)
            deviceid="device_id_is_null";
        return deviceid;
    }

    public static String getNewDeviceId(HashMap<String, String> data) {
        return  MelleRel.invokeString("tools", "getNewDeviceId", null);
    }


    public static String getElvanoId(HashMap<String, String> data) {
        // Returns MelleRel's value directly, which may be null.
        return  MelleRel.invokeString("tools", "getElvanoId", null);
    }

    public static String openSystemSetting(HashMap<String,String> data) {
        // Sends no parameters, and the map argument is ignored.
        MelleRel.invoke("tools", "openSystemSetting", null);
        return "VOID";
    }

    /**
     * Instance method, unlike the rest of the class. It sends the same exit request as onKeyDown.
     */
    public void onBackPressed() {
        MelleRel.invoke("platform", "exit", null);
    }

    public static String getCurrentDeviceModel(HashMap<String, String> data) {
        // Six Build fields are joined by commas in a fixed order: manufacturer, product, brand,
        // model, board, device.
        return String.format("%s,%s,%s,%s,%s,%s", Build.MANUFACTURER, Build.PRODUCT,
                Build.BRAND, Build.MODEL,Build.BOARD,Build.DEVICE);
    }

    public static String getApiLevel(HashMap<String, String> data) {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getTotalMemorySize(HashMap<String, String> data) {
        ActivityManager manager = (ActivityManager) appContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // Bytes divided by 1024 twice give MiB as a double string, so 4294967296 bytes gives
        // "4096.0".
        return String.valueOf(info.totalMem / 1024D / 1024D);
    }

    public static String getAvailableMemorySize(HashMap<String, String> data) {
        ActivityManager manager = (ActivityManager) appContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // Same MiB conversion, applied to currently available memory.
        return String.valueOf(info.availMem / 1024D / 1024D);
    }

    public static String getUsedMemory(HashMap<String, String> data){
        double memory = 0;
        ActivityManager manager = (ActivityManager) appContext
                .getSystemService(Context.ACTIVITY_SERVICE);//活动管理器
        try {
            int pid = android.os.Process.myPid();
            Debug.MemoryInfo[] memInfo = manager.getProcessMemoryInfo(new int[]{pid});
            if (memInfo.length > 0){
                // Total PSS is reported in KiB, so dividing by 1024 gives MiB; 204800 gives
                // "200.0". Any failure leaves "0.0".
                memory = memInfo[0].getTotalPss() / 1024D;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return String.valueOf(memory);
    }

    public static String getTotalDiskSize(HashMap<String, String> data) {

        String path = getStoragePath(0);
        File file = new File(path);
        StatFs statFs = new StatFs(file.getPath());
        long blockSize = statFs.getBlockSizeLong();
        long totalBlocks = statFs.getBlockCountLong();
        // Block size times block count gives bytes. For example, 4096 × 2621440 = 10737418240
        // bytes, which is "10240.0" after the MiB conversion.
        long internalDiskTotalSize = blockSize * totalBlocks;

        long externalDiskTotalSize = 0;
        path = getStoragePath(1);
        // The second size stays 0 unless primary external storage is mounted and a second volume
        // path exists. The result is always "internal,external" in MiB.
        if (isSDCardMount()) {
            if ((path != null) && (!TextUtils.isEmpty(path))) {
                file = new File(path);
                statFs = new StatFs(file.getPath());
                blockSize = statFs.getBlockSizeLong();
                totalBlocks = statFs.getBlockCountLong();

                externalDiskTotalSize = blockSize * totalBlocks;
            }
        }

        return String.format("%s,%s",String.valueOf(internalDiskTotalSize / 1024D/1024D),
             String.valueOf(externalDiskTotalSize / 1024D/1024D));
    }

    public static String getAvailableDiskSize(HashMap<String, String> data) {

        String path = getStoragePath(0);
        File file = new File(path);
        StatFs statFs;
        long blockSize = 0;
        long availableBlocks = 0;
        // A StatFs failure is swallowed here and leaves both factors at 0, so the size reported is
        // 0 rather than an exception.
        try{
            statFs = new StatFs(file.getPath());
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        }catch (Exception e){

        }
        long internalDiskAvailableSize = blockSize * availableBlocks;

        long externalDiskAvailableSize = 0;
        path = getStoragePath(1);
        if (isSDCardMount()) {
            if ((path != null) && (!TextUtils.isEmpty(path))) {
                file = new File(path);
                // Reset so that a failure on the second volume reports 0 instead of reusing the
                // first volume's figures.
                blockSize = 0;
                availableBlocks = 0;
                try{
                    statFs = new StatFs(file.getPath());
                    blockSize = statFs.getBlockSizeLong();
                    availableBlocks = statFs.getAvailableBlocksLong();
                }catch (Exception e){

                }
                externalDiskAvailableSize = blockSize * availableBlocks;
            }
        }

        return String.format("%s,%s",String.valueOf(internalDiskAvailableSize / 1024D/1024D),
                String.valueOf(externalDiskAvailableSize / 1024D/1024D));
    }

    public static String getStoragePath(int index){
        String storagePath = null;
        StorageManager storageManager = (StorageManager)appContext.getSystemService(Context.STORAGE_SERVICE);
        try{
            // getVolumePaths is reached through reflection. Any failure, including its absence, is
            // caught, and null is returned.
            Method getVolumePaths = storageManager.getClass().getMethod("getVolumePaths");
            String[] volumePaths = (String[]) getVolumePaths.invoke(storageManager);
            // Index 0 is the first volume, and index 1 the second one if it exists; any other
            // index, or a missing second volume, gives null.
            switch (index){
                case 0:
                    storagePath = volumePaths[index];
                    break;
                case 1:
                    if (volumePaths.length > 1) {
                        storagePath = volumePaths[index];
                    }
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return storagePath ;
    }

    public static boolean isSDCardMount() {
        // Checks only the primary external storage state, not the volume that getStoragePath(1)
        // returns.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String setUserId(HashMap<String, String> data) {
        String userId = data.get("user_id");
        // A null "user_id" is skipped, so the crash reporter keeps any id it already had.
        if (userId != null) {
            CrashReport.setUserId(userId);
        }
        return"VOID";
    }

    public static String getGpuModel() {
        if (gpuModel == null){
            try {
                // Reads the public static GPU_MODEL field of the Cocos2d-x renderer by reflection.
                // The object passed to get is ignored for a static field, and any failure,
                // including a null field value, leaves the cache null.
                Class<?> rendererClass = Class.forName("org.cocos2dx.lib.Cocos2dxRenderer");
                Field gpuModelField = rendererClass.getField("GPU_MODEL");
                gpuModel = gpuModelField.get(rendererClass).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return gpuModel;
    }

    public static String setScreenBrightness(HashMap<String, String> data) {
        // Window attributes are changed on the UI thread, so the work is posted there and "VOID"
        // is returned before the new brightness takes effect.
        activity.runOnUiThread(new ScreenBrightnessRunnable(data));
        return "VOID";
    }

    public static String getScreenBrightness(HashMap<String, String> data) {
        // The window's override value is returned as text, where -1.0 means the window follows the
        // system brightness.
        return String.valueOf(activity.getWindow().getAttributes().screenBrightness);
    }

    /**
     * @param json
     * @return
     */
    public static String getYoozooValue(HashMap<String, String> json) {
        // Synchronous lookup from the "elvano" module. The result may be null.
        return MelleRel.invokeString("elvano", "getValue", json);
    }

    public static String getPokeballMap(HashMap<String, String> json) {
        // The device id goes to PokeballManager as is, even when MelleRel returns null for it.
        String deviceid = MelleRel.invokeString("tools", "getNewDeviceId", null);
        return PokeballManager.getInstance().getMap(deviceid);
    }

    public static String getPokeballValue(HashMap<String, String> json) {
        // Only the "key" entry is used, and it is looked up with a fixed second argument.
        return PokeballManager.getInstance().getValue(json.get("key"), "sanguowushuang");
    }

    /**
     * 配置数据查询接口
     *
     * @param json
     * @return
     */
    public static String getConfigValue(HashMap<String, String> json) {
        // Synchronous lookup from the "config" module, with the caller's map as the query. The
        // result may be null.
        return MelleRel.invokeString("config", "getValue", json);
    }

    public static String getAddrByName(HashMap<String, String> json) {
        // Returns the empty string for every input.
        return "";
    }
}
