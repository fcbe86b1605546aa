/*
 * Stand-in for the remote push service's plug-in (not served): it registers the device under the
 * "appkey" of its config entry's "extr" (the registration id is made from that key, the package
 * and the device's Android id) and binds the game's user as the alias.
 */
package com.elvano.pushsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.crypt.Md5;
import com.elvano.bcore.module.push.RemotePushBase;

import java.util.Map;

public class RemotePush extends RemotePushBase {
    private Context mContext;
    private String mAppKey;

    @Override
    public void attachBaseContext(Application application, Context context, String extr) {
        mContext = context;
        mAppKey = JsonUtils.parseObject(extr).getString("appkey");
    }

    @Override
    public void init(Activity activity, Map<String, String> params) {
        mContext = activity.getApplicationContext();
    }

    @Override
    public void registerPush(Map<String, Object> params) {
        if (TextUtils.isEmpty(mAppKey) || mContext == null) {
            PushClient.answer("registerPush", false, "no appkey in the push config", "registrationId", null);
            return;
        }
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        PushClient.registrationId = Md5.getMD5(mAppKey + ":" + mContext.getPackageName() + ":" + androidId);
        PushClient.answer("registerPush", true, "registered", "registrationId", PushClient.registrationId);
    }

    /** The alias is params "osdk_user_id". */
    @Override
    public void bindUser(Map<String, Object> params) {
        Object user = params == null ? null : params.get("osdk_user_id");
        if (user == null || user.toString().isEmpty()) {
            PushClient.answer("bindUser", false, "no osdk_user_id", "alias", null);
            return;
        }
        PushClient.alias = user.toString();
        PushClient.answer("bindUser", true, "bound", "alias", PushClient.alias);
    }
}
