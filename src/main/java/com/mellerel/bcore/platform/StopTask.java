/*
 * Forwards the activity's stop to the channel plug-ins chosen from the handler's login and pay
 * fields. Those fields are read fresh at each run, not at construction.
 */
package com.mellerel.bcore.platform;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.elvano.bcore.base.BCoreLog;

class StopTask
    implements Runnable
{

    StopTask(PlatformHandler handler)
    {
        this.handler = handler;
    }

    /**
     * Each convert() call builds a new GameData, so the old login and old pay objects get separate
     * objects, each made from GameParams at its own call.
     */
    public void run()
    {
        // mLoginTmp wins when set. Otherwise mLoginTemp must be non-null and receives the
        // converted game data.
        if(handler.mLoginTmp != null)
            handler.mLoginTmp.onStop();
        else
            handler.mLoginTemp.onStopGame(PlatformData.getInstance().getGameData().convert());
        // The pay side runs only if getPayFunc allows onStopGame. mPayTmp is preferred, so at most
        // one pay object is notified.
        if(handler.getPayFunc("onStopGame"))
        {
            BCoreLog.d("onStop call pay interface");
            if(handler.checkTemp(handler.mPayTmp))
                handler.mPayTmp.onStop();
            else
            if(handler.checkTemp(handler.mPayTemp))
                handler.mPayTemp.onStopGame(PlatformData.getInstance().getGameData().convert());
        }
    }

    final PlatformHandler handler;
}
