/*
 * Singleton elvano id provider. initYZID hands the context and the foreign flag to YZIDFactory.
 * getElvanoId reads the "elvano_id" value from YZIDSharedPreferences and answers "" when nothing
 * is stored under that key.
 */
package com.elvano.openid.base;

import android.content.Context;

import com.elvano.analysis.yzid.YZIDFactory;
import com.elvano.analysis.yzid.YZIDSharedPreferences;

/**
 * The elvano id provider that OpenIdSDK loads by name: initYZID builds the id once (YZIDFactory),
 * getElvanoId answers the stored one.
 */
public class ElvanoSDK extends OpenIdBaseSDK {

    /**
     * Holder class: the instance is created on the first getInstance call, once, under the JVM's
     * class-initialization lock.
     */
    private static class InstanceImpl {
        private static final ElvanoSDK mInstance = new ElvanoSDK();
    }

    public static ElvanoSDK getInstance() {
        return InstanceImpl.mInstance;
    }

    public void initYZID(Context context, Boolean foreign) {
        YZIDFactory.getInstance().initYZID(context, foreign);
    }

    public String getElvanoId(Context context) {
        // Only reads the stored id. It has a value only after something has written "elvano_id" to
        // YZIDSharedPreferences.
        return YZIDSharedPreferences.getString(context, "elvano_id", "");
    }
}
