/*
 * Runnable queued by PlatformHandler.onPause that tells the channel plug-ins the game is going to
 * the background.
 */
package com.mellerel.bcore.platform;

import com.mellerel.bcore.platform.internal.PlatformData;
import com.elvano.bcore.base.BCoreLog;

class PauseTask
    implements Runnable
{

    PauseTask(PlatformHandler handler)
    {
        this.handler = handler;
    }

    /**
     * Old-interface plug-ins get onPauseGame with the converted game data, new-interface ones a
     * plain onPause; convert is called separately for each plug-in that needs it.
     */
    public void run()
    {
        // mLoginTmp wins when set. Otherwise mLoginTemp must be non-null and receives the
        // converted game data.
        if(handler.mLoginTmp != null)
            handler.mLoginTmp.onPause();
        else
            handler.mLoginTemp.onPauseGame(PlatformData.getInstance().getGameData().convert());
        // The pay side runs only if getPayFunc allows onPauseGame. mPayTmp is preferred, so at
        // most one pay object is notified.
        if(handler.getPayFunc("onPauseGame"))
        {
            BCoreLog.d("onPause call pay interface");
            // checkTemp also needs realInit to have succeeded, so before that only the login
            // plug-in hears of the pause.
            if(handler.checkTemp(handler.mPayTmp))
                handler.mPayTmp.onPause();
            else
            if(handler.checkTemp(handler.mPayTemp))
                handler.mPayTemp.onPauseGame(PlatformData.getInstance().getGameData().convert());
        }
    }

    final PlatformHandler handler;
}
