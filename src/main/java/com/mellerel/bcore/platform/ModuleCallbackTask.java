/*
 * Runnable that relays another module's result, named like "module.function", to the channel
 * plug-ins on the UI thread. PlatformHandler.onModuleCallback creates it. The login plug-in always
 * gets the call; a pay plug-in gets it only when pay_func lists onModuleCallback and the plug-ins
 * are started.
 */
package com.mellerel.bcore.platform;

import com.elvano.bcore.base.BCoreLog;

class ModuleCallbackTask
    implements Runnable
{

    ModuleCallbackTask(PlatformHandler handler, String functionName, String result)
    {
        this.handler = handler;
        this.functionName = functionName;
        this.result = result;
    }

    public void run()
    {
        // Forwards a module callback to the login object, then to mPayTmp or else mPayTemp if
        // getPayFunc allows onModuleCallback.
        if(handler.mLoginTmp != null)
            handler.mLoginTmp.onModuleCallback(functionName, result);
        else
            handler.mLoginTemp.onModuleCallback(functionName, result);
        if(handler.getPayFunc("onModuleCallback"))
        {
            BCoreLog.d("onModuleCallback call pay interface");
            // mPayTmp wins when both pay fields are set; with neither set there is no pay call.
            if(handler.checkTemp(handler.mPayTmp))
                handler.mPayTmp.onModuleCallback(functionName, result);
            else
            if(handler.checkTemp(handler.mPayTemp))
                handler.mPayTemp.onModuleCallback(functionName, result);
        }
    }

    final PlatformHandler handler;
    final String functionName;
    final String result;
}
