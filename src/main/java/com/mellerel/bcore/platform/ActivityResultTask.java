/*
 * Runnable that hands an activity result first to the login plug-in and then, when allowed, to one
 * pay plug-in. PlatformHandler builds it in onActivityResult and runs it on the UI thread. It
 * reads the handler's plug-in fields only when run, so it sees whichever plug-ins are set at that
 * moment.
 */
package com.mellerel.bcore.platform;

import android.content.Intent;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.elvano.bcore.base.BCoreLog;

class ActivityResultTask
    implements Runnable
{

    ActivityResultTask(PlatformHandler handler, int requestCode, int resultCode, Intent data)
    {
        this.handler = handler;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public void run()
    {
        // Only the mLoginTemp and mPayTemp paths receive converted game data. The Tmp objects get
        // just the request code, result code and intent.
        if(handler.mLoginTmp != null)
            handler.mLoginTmp.onActivityResult(requestCode, resultCode, data);
        else
            handler.mLoginTemp.onActivityResult(requestCode, resultCode, data, PlatformData.getInstance().getGameData().convert());
        // getPayFunc gates the pay call. mPayTmp takes precedence, and mPayTemp is used only when
        // checkTemp rejects it.
        if(handler.getPayFunc("onActivityResult"))
        {
            BCoreLog.d("onActivityResult call pay interface");
            // checkTemp also needs the plug-ins to have been started, so before a successful init
            // no pay plug-in sees the result, while the login plug-in always does.
            if(handler.checkTemp(handler.mPayTmp))
                handler.mPayTmp.onActivityResult(requestCode, resultCode, data);
            else
            if(handler.checkTemp(handler.mPayTemp))
                handler.mPayTemp.onActivityResult(requestCode, resultCode, data, PlatformData.getInstance().getGameData().convert());
        }
    }

    final PlatformHandler handler;
    final Intent data;
    final int requestCode;
    final int resultCode;
}
