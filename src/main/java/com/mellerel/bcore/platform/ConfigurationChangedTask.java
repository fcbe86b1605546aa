/*
 * Runnable that passes a new configuration to the login plug-in and, when the config's pay_func
 * lists onConfigurationChanged, to one started pay plug-in. PlatformHandler.onConfigurationChanged
 * builds it and queues it on the UI thread.
 */
package com.mellerel.bcore.platform;

import android.content.res.Configuration;

import com.elvano.bcore.base.BCoreLog;

class ConfigurationChangedTask
    implements Runnable
{

    ConfigurationChangedTask(PlatformHandler handler, Configuration newConfig)
    {
        this.handler = handler;
        this.newConfig = newConfig;
    }

    public void run()
    {
        // The new configuration reaches mLoginTmp if set, otherwise mLoginTemp, which must then be
        // non-null.
        if(handler.mLoginTmp != null)
            handler.mLoginTmp.onConfigurationChanged(newConfig);
        else
            handler.mLoginTemp.onConfigurationChanged(newConfig);
        // getPayFunc gates the pay call. Only one of mPayTmp or mPayTemp is notified, with mPayTmp
        // preferred.
        if(handler.getPayFunc("onConfigurationChanged"))
        {
            BCoreLog.d("onConfigurationChanged call pay interface");
            // checkTemp is false until realInit has started the plug-ins, so a configuration
            // change that comes early reaches only the login plug-in.
            if(handler.checkTemp(handler.mPayTmp))
                handler.mPayTmp.onConfigurationChanged(newConfig);
            else
            if(handler.checkTemp(handler.mPayTemp))
                handler.mPayTemp.onConfigurationChanged(newConfig);
        }
    }

    final PlatformHandler handler;
    final Configuration newConfig;
}
