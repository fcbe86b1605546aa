/*
 * Controls access to device ids from OpenIdSDK using AnalysisSDK's isHttpReport flag, and lazily
 * runs a one-time init that starts the elvano id and OAID setup. Each getter first calls init
 * while isInit is false, then returns a fallback if isHttpReport is false, so no id is fetched
 * before that flag is set. The shumei and elvano ids are cached in Constants fields and served
 * from there once non-empty, while OAID is asked for on every call. setGameId stores the game id
 * and starts the shumei id setup with it.
 */
package com.elvano.analysis.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvano.analysis.AnalysisLog;
import com.elvano.analysis.AnalysisSDK;
import com.elvano.openid.base.OpenIdSDK;

/**
 *
 *  OpenIdSDK集成，用户未授权时不初始化、不获取id
 */
public class OpenIdUtils {

    /**
     * Set to true only at the end of init. It stays false while isHttpReport is false, so every
     * getter retries init until reporting is allowed.
     */
    private boolean isInit = false;

    /**
     * Holder class: the JVM creates mInstance once, on the first getInstance call, without
     * explicit locking.
     */
    private static class InstanceImpl {
        private static final OpenIdUtils mInstance = new OpenIdUtils();
    }

    OpenIdUtils() {

    }

    public static OpenIdUtils getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * init reads AnalysisSDK's isForeign, while the OAID lookup uses the foreign argument. The
     * result is an empty string when isHttpReport is false.
     */
    public String getOaid(Context context,boolean foreign) {
        //加入判断，是否初始化，如果没有，再初始化
        if (!isInit) {
            this.init(context,AnalysisSDK.getInstance().isForeign);
        }
        if (!AnalysisSDK.getInstance().isHttpReport) {

            AnalysisLog.d("OpenId","getOaid 用户未授权，停止openid的初始化(隐私合规)!");

            return "";
        }
        return OpenIdSDK.getInstance().getOaid(context,foreign);
    }

    public String getShumeiId(Context context) {

        // A cached value wins, so once a non-empty id is stored the context and isHttpReport
        // checks are skipped.
        if (!TextUtils.isEmpty(Constants.shumeiId)){

            AnalysisLog.d("getShumeiId","shumeiId不为空");

            return Constants.shumeiId;

        }else{
            if (null == context) {

                return "";
            }
            //加入判断，是否初始化，如果没有，再初始化
            if (!isInit) {
                this.init(context,AnalysisSDK.getInstance().isForeign);
            }
            if (!AnalysisSDK.getInstance().isHttpReport) {

                AnalysisLog.d("OpenId","getShumeiId 用户未授权，停止openid的初始化(隐私合规)!");
                // The fallback here is "0", while a null context gives an empty string.
                return "0";
            }

            // The SDK result is cached as is. If it is null or empty, TextUtils.isEmpty treats the
            // cache as empty, so the next call asks the SDK again.
            Constants.shumeiId=OpenIdSDK.getInstance().getShumeiId(context);

            return Constants.shumeiId;

        }

    }

    public String getElvanoId(Context context) {
        if (!TextUtils.isEmpty(Constants.elvanoId)){

            AnalysisLog.d("getElvanoId","elvanoId不为空");

            return Constants.elvanoId;
        }else{
            if (null == context) {

                return "";

            }
            //加入判断，是否初始化，如果没有，再初始化
            if (!isInit) {
                this.init(context,AnalysisSDK.getInstance().isForeign);
            }
            if (!AnalysisSDK.getInstance().isHttpReport) {

                AnalysisLog.d("OpenId","getElvanoId 用户未授权，停止openid的初始化(隐私合规)!");
                return "";
            }
            Constants.elvanoId=OpenIdSDK.getInstance().getElvanoId(context);

            return Constants.elvanoId;
        }

    }


    /**
     * Synchronized so two threads cannot run the init steps together. The isHttpReport check comes
     * before the isInit check, so a call made before reporting is allowed never marks init as
     * done.
     */
    public synchronized void init(Context context,boolean foreign){

        if (!AnalysisSDK.getInstance().isHttpReport) {

            AnalysisLog.d("OpenId","用户未授权，停止openid的初始化(隐私合规)!");
            return;
        }
        if (isInit){

            AnalysisLog.d("OpenId","已经初始化,无需重复初始化");

            return;
        }
        // Each step has its own try, so a failing elvano id init still lets OAID init run. Failures
        // are dropped and isInit still becomes true, so failed steps are not retried.
        try {
            this.initYzId(context,foreign);
        } catch (Throwable e) {
        }

        try {
            this.initOaid(context,foreign);
        } catch (Throwable e) {
        }
        isInit = true;
    }

    public void initOaid(Context context,boolean foreign) {
        OpenIdSDK.getInstance().initOAID(context,foreign);
    }

    public String gameId="";

    /**
     * Stores the id in gameId, then starts the shumei id setup with it. Any Throwable from that
     * setup is dropped.
     */
    public void setGameId(Context context, String g_id){

        this.gameId=g_id;
        Log.d("analysis","setGameId = "+g_id);
        try {
            this.initShumeiId(context,g_id);
        } catch (Throwable e) {
        }

    }


    public void initShumeiId(Context context,String g_id) {
        OpenIdSDK.getInstance().initShumeiId(context,g_id);
    }

    public void initYzId(Context context,boolean foreign) {
        OpenIdSDK.getInstance().initElvanoId(context,foreign);
    }

}
