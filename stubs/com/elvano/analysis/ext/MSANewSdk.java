/*
 * Stand-in for the OAID provider: the phone maker's identifier service (a device service) that
 * the SDK reaches by name through OpenIdSDK. Its id is made from the device: its Android id and
 * build fingerprint.
 */
package com.elvano.analysis.ext;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.elvano.openid.base.OpenIdBaseSDK;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MSANewSdk extends OpenIdBaseSDK {
    private static final MSANewSdk INSTANCE = new MSANewSdk();

    private String mOaid = "";

    public static MSANewSdk getInstance() {
        return INSTANCE;
    }

    public void initMSA(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        mOaid = UUID.nameUUIDFromBytes((androidId + "|" + Build.FINGERPRINT).getBytes(StandardCharsets.UTF_8)).toString();
        Log.d("MSANewSdk", "initMSA: " + mOaid);
    }

    /** The id of the last initMSA, "" before it. */
    public String getOaid(Context context) {
        return mOaid;
    }
}
