/*
 * Collects device identifiers for analytics through a lazily created singleton. The OAID and the
 * Elvano ID are both reached by reflection through Tools, so the app still runs when those classes
 * are absent. The SmAntiFraud device ID is requested once and cached in shared preferences. The
 * init methods start the work and the get methods read the results. getShumeiId only returns what
 * the asynchronous onSuccess callback has stored, so it yields "0" until that callback has fired.
 * Most failures are swallowed or logged, and the getters fall back to "" or "0".
 */
package com.elvano.openid.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ishumei.smantifraud.SmAntiFraud;
import com.elvano.openid.base.utils.OpenIdSharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class OpenIdSDK {

    /**
     * Base for both the profile URL and the cloud-config URL passed to SmAntiFraud below, so
     * changing it moves both endpoints together.
     */
    public static final String HOST="https://fp-na-it-acc.fengkongcloud.com" ;//国际域名测试服务

    /**
     * Package-private, so code outside this package gets the shared instance only through
     * getInstance.
     */
    OpenIdSDK() {
    }

    public static OpenIdSDK getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Holder class: the JVM creates mInstance on the first getInstance call, and class
     * initialisation makes that creation thread-safe without locking.
     */
    private static class InstanceImpl {
        public static final OpenIdSDK mInstance = new OpenIdSDK();
    }

    /***
     * 获取OAID
     *
     * @param context
     * @param reduce_number true : 不初始化和获取 ； false : 初始化和获取
     * @return
     */
    public String getOaid(Context context, boolean reduce_number) {
        // With reduce_number true no reflection happens and the result is "", the same value a
        // failed lookup gives, so callers cannot tell the two apart.
        if (reduce_number) {
            return "";
        }
        String oaid = "";
        try {
            // If the class is missing, classLoading returns null and invokeOaid then returns null,
            // which becomes "" below.
            OpenIdBaseSDK msa_new_sdk = Tools.classLoading("com.elvano.analysis.ext.MSANewSdk");
            Object object = Tools.invokeOaid(msa_new_sdk, context, "getOaid", null);
            if (object == null) {
                object = "";
            }
            oaid = object.toString();
        } catch (Throwable e) {
        }
        return oaid;
    }

    /***
     * 初始化设备ID
     *
     * @param context
     * @param gameId   游戏ID
     */
    public void initShumeiId(final Context context, final String gameId) {
        // The cached ID makes this one-shot: once onSuccess has saved a non-empty value, later
        // calls return here without contacting the service.
        String shumeiid = OpenIdSharedPreferences.getSaveString(context, "elvano_device_id_sp_name",
                "shumei_id");

        if (!TextUtils.isEmpty(shumeiid)) {
            Log.d("analysis", "SM不为空");
            return;
        }
        try {
            Log.d("analysis", "gameId = " + gameId);
            // Skips setup when the loaded SmAntiFraud library lacks SmOption.setOrganization,
            // which the option setup below calls first.
            if (Tools.hasRequestMethod()) {
                SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
                option.setOrganization("YOUR_SHUMEI_ORGANIZATION");
                option.setAppId(gameId);
                option.setArea("fjny");
                option.setUrl(HOST+"/v3/profile/android");
                option.setConfUrl(HOST+"/v3/cloudconf");
                // 以下为不收集信息设置，app可以根据自己的情况选择开启那些信息的收集
                Set<String> notCollect = new HashSet<>();
                notCollect.add("imei");
                notCollect.add("apps");
                // AAID （ads sdk 中对应idfa）
                notCollect.add("adid");
                option.setNotCollect(notCollect);
                SmAntiFraud.create(context, option);
                // The ID arrives later on this callback, not from create. Only onSuccess with a
                // non-empty ID writes the preference, so after onError or an empty ID the
                // preference stays empty and the next initShumeiId call retries.
                SmAntiFraud.registerServerIdCallback(new SmAntiFraud.IServerSmidCallback() {
                    @Override
                    public void onSuccess(String deviceId) {
                        if (!TextUtils.isEmpty(deviceId)) {
                            OpenIdSharedPreferences.createSaveString(context, "elvano_device_id_sp_name",
                                    "shumei_id", deviceId);
                        } else {
                            Log.i("analysis", "SM faild, Id is null");
                        }
                    }

                    @Override
                    public void onError(int code) {
                        Log.i("analysis", "SM onError errorCode : " + code);
                    }
                });
                // Logged right after registration, before any ID has arrived.
                Log.i("analysis", "SM init end");
            } else {
                Log.i("analysis", "SM init faild");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("analysis", "SM init faild");
        }
    }

    /***
     * 初始化OAID（如果需要）
     * @param context
     * @param reduce_number true : 不初始化和获取 ； false : 初始化和获取
     */
    public void initOAID(Context context, boolean reduce_number) {
        // Unlike getOaid there is no try block here. It relies on classLoading returning null for
        // a missing class and invokeOaid returning null for a null instance, so initMSA(Context)
        // is simply skipped in that case.
        if (reduce_number) {
            return;
        }
        //通过反射获取 MSANewSdk 实例
        OpenIdBaseSDK msa_new_sdk = Tools.classLoading("com.elvano.analysis.ext.MSANewSdk");
        //执行其 initMSA方法
        Tools.invokeOaid(msa_new_sdk, context, "initMSA", null);
    }

    /***
     * 获取有族ID
     *
     * @param context
     * @return
     */
    public String getElvanoId(Context context) {
        String elvanoId = "";
        try {
            OpenIdBaseSDK elvano_sdk = Tools.classLoading("com.elvano.openid.base.ElvanoSDK");
            // false, false selects the one-argument getElvanoId(Context) overload, and the first
            // false is not passed on.
            Object object = Tools.invokeElvanoId(elvano_sdk, context, false, false, "getElvanoId");
            // A null result (class or method missing, or the call failed) leaves elvanoId as "".
            if (object != null) {
                elvanoId = object.toString();
            }
        } catch (Throwable e) {
        }
        return elvanoId;
    }

    /***
     * 初始化YouzuId
     * @param context
     */
    public void initElvanoId(Context context, boolean reduce_number) {
        //通过反射获取 ElvanoSDK 实例
        OpenIdBaseSDK elvano_sdk = Tools.classLoading("com.elvano.openid.base.ElvanoSDK");
        //执行其 initYZID方法
        Tools.invokeElvanoId(elvano_sdk, context, reduce_number, true, "initYZID");
    }

    /*** 获取设备ID */
    public String getShumeiId(Context context) {
        String shumeiId = "0";
        try {
            shumeiId = OpenIdSharedPreferences.getSaveString(context, "elvano_device_id_sp_name", "shumei_id");
        } catch (Throwable e) {
            Log.i("analysis", "getSM error: " + e.getMessage());
        }
        // The "0" fallback covers three cases: nothing stored yet, an empty stored value, and a
        // read that threw.
        return TextUtils.isEmpty(shumeiId) ? "0" : shumeiId;
    }
}
