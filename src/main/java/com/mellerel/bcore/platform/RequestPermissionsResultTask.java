/*
 * Carries one permission-request result, captured at construction, to the channel plug-ins when
 * run: the new login object if set, then the new pay object if getPayFunc allows it. Old-interface
 * objects are left out because ITemplateEvents declares no permission hook.
 */
package com.mellerel.bcore.platform;

import com.elvano.bcore.base.BCoreLog;

class RequestPermissionsResultTask
    implements Runnable
{

    /**
     * The arrays are kept by reference, not copied, so any change the caller makes before run is
     * what the plug-ins see.
     */
    RequestPermissionsResultTask(PlatformHandler handler, int requestCode, String[] permissions, int[] grantResults)
    {
        this.handler = handler;
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    public void run()
    {
        // Unlike the other hooks, there is no mLoginTemp or mPayTemp fallback. With mLoginTmp
        // null, no login object is notified.
        if(handler.mLoginTmp != null)
            handler.mLoginTmp.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(handler.getPayFunc("onRequestPermissionsResult"))
        {
            BCoreLog.d("onRequestPermissionsResult call pay interface");
            // Only mPayTmp can receive permission results, and only if checkTemp accepts it.
            if(handler.checkTemp(handler.mPayTmp))
                handler.mPayTmp.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    final PlatformHandler handler;
    final int[] grantResults;
    final String[] permissions;
    final int requestCode;
}
