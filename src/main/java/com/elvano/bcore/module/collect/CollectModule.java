/*
 * Wires the collect feature into the module system. BCoreModuleManager passes the module's section
 * to attachBaseContext, which keeps its app_id. init, always later because the manager attaches
 * first, starts CollectHandler's report with that id. callFunction routes two names to
 * CollectHandler, and onDestroy tears it down.
 */
package com.elvano.bcore.module.collect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.elvano.android.framework.JsonUtils;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.OnModuleListener;

import java.util.Map;

/**
 * Module "collectsdk": its init starts the device report with the app id of its config section;
 * getClientId and getFingerprintId are answered by CollectHandler.
 */
public class CollectModule extends BCoreModule {

    private static class InstanceImpl {
        private static final CollectModule mInstance = new CollectModule();
    }

    /**
     * Null until attachBaseContext runs.
     */
    private String mAppId;

    public static CollectModule getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public void attachBaseContext(Application application, Context context, String info) {
        // info is this module's section as JSON text, e.g. {"class":"...","app_id":"..."}.
        mAppId = JsonUtils.parseObject(info).getString("app_id");
        BCoreLog.d("collect app_id: " + mAppId);
    }

    @Override
    public void init(Activity activity, Map<String, String> params, OnModuleListener listener) {
        // super.init runs before the report starts.
        super.init(activity, params, listener);
        CollectHandler.getInstance().report(mAppId);
    }

    @Override
    public Object callFunction(String name, Map<String, Object> params) {
        if ("getClientId".equals(name)) {
            return CollectHandler.getInstance().getClientId(params);
        }
        if ("getFingerprintId".equals(name)) {
            return CollectHandler.getInstance().getFingerprintId(params);
        }
        // Any other name is logged and answers null, the same result BCoreModuleManager.invoke
        // gives for a forbidden module.
        BCoreLog.w("collectsdk has no function " + name);
        return null;
    }

    @Override
    public String getModuleName() {
        return CollectConstants.MODULE_NAME;
    }

    @Override
    public String getModuleVersion() {
        return CollectConstants.MODULE_VERSION;
    }

    @Override
    public void onDestroy() {
        CollectHandler.getInstance().onDestroy();
    }
}
