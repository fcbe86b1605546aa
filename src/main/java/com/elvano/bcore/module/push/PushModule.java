/*
 * Loads one or two push implementations from the config given to attachBaseContext and sorts each
 * into a local or a remote slot, then fans later calls out to them. attachBaseContext must run
 * first, since it is what fills mRemotePush and mLocalPush. init forwards to both slots, and
 * callFunction sends registerPush and bindUser to the remote slot and every other method to the
 * local one. The lifecycle events reach only one slot.
 */
package com.elvano.bcore.module.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONArray;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;
import com.elvano.bcore.utils.StringUtil;

import java.util.Map;

public class PushModule extends BCoreModule {

    /**
     * Filled in attachBaseContext from an entry whose extr is absent or lacks islocal "1"; stays
     * null when there is no such entry or ClassUtils.getInstance returns null.
     */
    private RemotePushBase mRemotePush;
    /**
     * Filled from an entry whose extr has islocal "1".
     */
    private LocalPushBase mLocalPush;

    PushModule() {

    }

    public static PushModule getInstance() {
        return PushModuleHolder.mInstance;
    }

    @Override
    public void attachBaseContext(Application application, Context context, String param) {
        BCoreLog.d("attachBaseContext");
        JSONObject config = JsonUtils.parseObject(param);
        // A missing list, an empty list or more than two entries forbids the module and leaves
        // both slots null.
        JSONArray sdkList = config.getJSONArray("sdk_list");
        // 最多允许两个推送实现
        if (sdkList == null || sdkList.size() <=0 || sdkList.size() > 2) {
            BCoreLog.e("push module init failed, no or multiple module impl, please check config file");
            BCoreModuleManager.getInstance().setModuleForbid("push");
            return;
        }
        for (int i = 0; i < sdkList.size(); i ++) {
            // Each entry is re-parsed from its string form, and its jar_name gives the class to
            // create.
            JSONObject impl = JsonUtils.parseObject(StringUtil.toString(sdkList.get(i)));
            String className = impl.getString("jar_name");

            JSONObject extr = null;

            try {
                // 某些 impl 有, 某些 impl 没有
                extr = impl.getJSONObject("extr");
            } catch (Exception e) {
            }

            // Example: extr {"islocal":"1"} fills mLocalPush, while a missing extr or any other
            // islocal value fills mRemotePush; with two entries of the same kind, the later one
            // replaces the earlier.
            if (extr != null && "1".equals(extr.getString("islocal"))) {
                mLocalPush = ClassUtils.getInstance(className, LocalPushBase.class);
                if (mLocalPush != null) {
                    mLocalPush.attachBaseContext(application, context, extr.toJSONString());
                }
            } else {
                mRemotePush = ClassUtils.getInstance(className, RemotePushBase.class);
                if (mRemotePush != null) {
                    // The remote implementation gets an empty string when the entry has no extr.
                    mRemotePush.attachBaseContext(application, context, (extr == null) ? "" : extr.toJSONString());
                }
            }

        }
    }

    @Override
    public Object callFunction(String method, Map<String, Object> params) {
        BCoreLog.d("callFunction");
        // Nothing is dispatched until the module reports itself initialised.
        if (!isInit()) {
            BCoreLog.w("push module uninit, please init");
            return null;
        }

        if ("registerPush".equals(method)) {
            if (mRemotePush == null) {
                BCoreLog.w("remote push init failed, please check push config");
            } else {
                mRemotePush.registerPush(params);
            }
            return null;
        }

        if ("bindUser".equals(method)) {
            if (mRemotePush == null) {
                BCoreLog.w("remote push init failed, please check push config");
            } else {
                mRemotePush.bindUser(params);
            }
            return null;
        }

        // Any method other than registerPush and bindUser goes to the local implementation through
        // ClassUtils.invoke, and its result is returned as is.
        return ClassUtils.invoke(mLocalPush, "push", method, params);
    }

    @Override
    public String getModuleName() {
        return "push";
    }

    @Override
    public String getModuleVersion() {
        return "1.0.4";
    }

    @Override
    public void init(Activity activity, Map<String, String> param, OnModuleListener listener) {
        super.init(activity, param, listener);
        // Both slots are initialised with the same activity and params.
        if (mRemotePush != null) {
            mRemotePush.init(activity, param);
        }
        if (mLocalPush != null) {
            mLocalPush.init(activity, param);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This and the other lifecycle methods below notify only mRemotePush when it exists;
        // mLocalPush receives them only when no remote implementation was loaded.
        if (mRemotePush != null) {
            mRemotePush.onDestroy();
        } else if (mLocalPush != null) {
            mLocalPush.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mRemotePush != null) {
            mRemotePush.onNewIntent(intent);
        } else if (mLocalPush != null) {
            mLocalPush.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRemotePush != null) {
            mRemotePush.onPause();
        } else if (mLocalPush != null) {
            mLocalPush.onPause();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (mRemotePush != null) {
            mRemotePush.onRestart();
        } else if (mLocalPush != null) {
            mLocalPush.onRestart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRemotePush != null) {
            mRemotePush.onResume();
        } else if (mLocalPush != null) {
            mLocalPush.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mRemotePush != null) {
            mRemotePush.onStart();
        } else if (mLocalPush != null) {
            mLocalPush.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mRemotePush != null) {
            mRemotePush.onStop();
        } else if (mLocalPush != null) {
            mLocalPush.onStop();
        }
    }

}
