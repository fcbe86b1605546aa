/*
 * Passes the bundle given at construction to the channel plug-ins so each can add its values. Old
 * and new interfaces share the same onSaveInstanceState(Bundle) method, so both kinds get an
 * identical call.
 */
package com.mellerel.bcore.platform;

import android.os.Bundle;

import com.elvano.bcore.base.BCoreLog;

class SaveInstanceStateTask
    implements Runnable
{

    /**
     * The bundle is held by reference, so whatever the plug-ins put in it lands in the caller's
     * object.
     */
    SaveInstanceStateTask(PlatformHandler handler, Bundle outState)
    {
        this.handler = handler;
        this.outState = outState;
    }

    public void run()
    {
        // The login object gets outState first, then at most one pay object, both holding the same
        // bundle.
        if(handler.mLoginTmp != null)
            handler.mLoginTmp.onSaveInstanceState(outState);
        else
            handler.mLoginTemp.onSaveInstanceState(outState);
        // mPayTmp is chosen when checkTemp accepts it. mPayTemp is only the fallback.
        if(handler.getPayFunc("onSaveInstanceState"))
        {
            BCoreLog.d("onSaveInstanceState call pay interface");
            if(handler.checkTemp(handler.mPayTmp))
                handler.mPayTmp.onSaveInstanceState(outState);
            else
            if(handler.checkTemp(handler.mPayTemp))
                handler.mPayTemp.onSaveInstanceState(outState);
        }
    }

    final PlatformHandler handler;
    final Bundle outState;
}
