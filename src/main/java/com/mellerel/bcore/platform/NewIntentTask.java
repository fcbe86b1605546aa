/*
 * Runnable that PlatformHandler.onNewIntent queues on the UI thread to pass a new launch intent to
 * the channel plug-ins.
 */
package com.mellerel.bcore.platform;

import android.content.Intent;

import com.elvano.bcore.base.BCoreLog;

class NewIntentTask
    implements Runnable
{

    NewIntentTask(PlatformHandler handler, Intent intent)
    {
        this.handler = handler;
        this.intent = intent;
    }

    public void run()
    {
        // The same intent goes to the login object first, then to one pay object if getPayFunc
        // allows onNewIntent.
        if(handler.mLoginTmp != null)
            handler.mLoginTmp.onNewIntent(intent);
        else
            handler.mLoginTemp.onNewIntent(intent);
        // The name must appear exactly as "onNewIntent" in the config's pay_func list.
        if(handler.getPayFunc("onNewIntent"))
        {
            BCoreLog.d("onNewIntent call pay interface");
            // checkTemp needs a started plug-in, so an intent that arrives before realInit
            // succeeds reaches the login plug-in only.
            if(handler.checkTemp(handler.mPayTmp))
                handler.mPayTmp.onNewIntent(intent);
            else
            if(handler.checkTemp(handler.mPayTemp))
                handler.mPayTemp.onNewIntent(intent);
        }
    }

    final PlatformHandler handler;
    final Intent intent;
}
