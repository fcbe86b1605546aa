/*
 * Forwards the activity's start to the channel plug-ins chosen from the handler's login and pay
 * fields. The handler's state at run time decides which interface is called, and nothing is
 * returned or stored.
 */
package com.mellerel.bcore.platform;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.elvano.bcore.base.BCoreLog;

class StartTask
    implements Runnable
{

    StartTask(PlatformHandler handler)
    {
        this.handler = handler;
    }

    /**
     * Each convert() call builds a new GameData, so the old login and old pay objects never share
     * one object. Each is made from GameParams at its own call.
     */
    public void run()
    {
        // mLoginTmp wins when set. Otherwise mLoginTemp must be non-null and receives the
        // converted game data.
        if(handler.mLoginTmp != null)
            handler.mLoginTmp.onStart();
        else
            handler.mLoginTemp.onStartGame(PlatformData.getInstance().getGameData().convert());
        // The pay side runs only if getPayFunc allows onStartGame. mPayTmp is preferred, so at
        // most one pay object is notified.
        if(handler.getPayFunc("onStartGame"))
        {
            BCoreLog.d("onStart call pay interface");
            if(handler.checkTemp(handler.mPayTmp))
                handler.mPayTmp.onStart();
            else
            if(handler.checkTemp(handler.mPayTemp))
                handler.mPayTemp.onStartGame(PlatformData.getInstance().getGameData().convert());
        }
    }

    final PlatformHandler handler;
}
