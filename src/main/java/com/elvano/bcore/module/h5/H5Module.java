/*
 * Plugs the H5 SDK into the BCoreModule framework under the name "h5sdk". Named calls go to
 * ClassUtils.invoke together with the H5SDKHandler singleton. init registers that handler's native
 * bridges once the base init has run. The activity-result, pause and resume events are passed
 * straight to the H5SDK singleton.
 */
package com.elvano.bcore.module.h5;

import android.app.Activity;
import android.content.Intent;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;
import com.elvano.h5sdklib.WebActivity.H5SDK;

import java.util.Map;

public class H5Module extends BCoreModule {

    public static H5Module getInstance() {
        return H5ModuleHolder.mInstance;
    }

    @Override
    public Object callFunction(String method, Map<String, Object> params) {
        BCoreLog.d("H5Module:callFunction|方法名为：" + method);
        return ClassUtils.invoke(
                H5SDKHandler.getInstance(), "h5sdk", method, params);
    }

    @Override
    public String getModuleName() {
        return "h5sdk";
    }

    @Override
    public String getModuleVersion() {
        return "1.0.4";
    }

    @Override
    public void init(Activity activity, Map<String, String> param, OnModuleListener listener) {
        super.init(activity, param, listener);
        BCoreLog.d("H5Module:init");
        // These three handler calls come after super.init, so the base setup always happens first;
        // keep them below it when adding steps.
        H5SDKHandler.getInstance().callNativeAPIForPay();
        H5SDKHandler.getInstance().callNativeAPIForCommon();
        H5SDKHandler.getInstance().H5ViewDidClose();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BCoreLog.d("H5Module:onActivityResult");
        H5SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        BCoreLog.d("H5Module:onPause");
        H5SDK.getInstance().onPause();
    }

    @Override
    public void onResume() {
        BCoreLog.d("H5Module:onResume");
        H5SDK.getInstance().onResume();
    }

}
