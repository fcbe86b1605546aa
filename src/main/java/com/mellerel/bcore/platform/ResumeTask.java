/*
 * Forwards the activity's resume to the plug-ins held in the handler's fields. A new-interface
 * object gets a bare call, and an old-interface one gets a GameData built from PlatformData at
 * that moment.
 */
package com.mellerel.bcore.platform;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.elvano.bcore.base.BCoreLog;

class ResumeTask
    implements Runnable
{

    ResumeTask(PlatformHandler handler)
    {
        this.handler = handler;
    }

    public void run()
    {
        // mLoginTmp wins when set. Otherwise mLoginTemp must be non-null and receives the
        // converted game data.
        if(handler.mLoginTmp != null)
            handler.mLoginTmp.onResume();
        else
            handler.mLoginTemp.onResumeGame(PlatformData.getInstance().getGameData().convert());
        // The pay side runs only if getPayFunc allows onResumeGame. mPayTmp is preferred, so at
        // most one pay object is notified.
        if(handler.getPayFunc("onResumeGame"))
        {
            BCoreLog.d("onResume call pay interface");
            // checkTemp is tried on each pay object in turn. If it rejects both, no pay object is
            // notified, though the line above has already logged.
            if(handler.checkTemp(handler.mPayTmp))
                handler.mPayTmp.onResume();
            else
            if(handler.checkTemp(handler.mPayTemp))
                handler.mPayTemp.onResumeGame(PlatformData.getInstance().getGameData().convert());
        }
    }

    final PlatformHandler handler;
}
