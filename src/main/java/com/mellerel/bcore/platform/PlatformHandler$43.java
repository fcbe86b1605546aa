package com.mellerel.bcore.platform;

import com.elvano.bcore.base.BCoreLog;

class PlatformHandler$43
    implements Runnable
{

    PlatformHandler$43(PlatformHandler platformhandler, int i, String as[], int ai[])
    {
        handler = platformhandler;
        requestCode = i;
        permissions = as;
        grantResults = ai;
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
    final int grantResults[];
    final String permissions[];
    final int requestCode;
}
