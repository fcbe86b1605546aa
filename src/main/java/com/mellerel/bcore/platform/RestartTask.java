/*
 * Forwards the activity's restart to the channel plug-ins, login object first, then at most one
 * pay object. New-interface objects get onRestart and old ones get onRestartGame.
 */
package com.mellerel.bcore.platform;

import com.elvano.bcore.base.BCoreLog;

class RestartTask
    implements Runnable
{

    RestartTask(PlatformHandler handler)
    {
        this.handler = handler;
    }

    public void run()
    {
        // Same login-then-pay order as the other lifecycle hooks, but no game data is passed on
        // restart.
        if(handler.mLoginTmp != null)
            handler.mLoginTmp.onRestart();
        else
            handler.mLoginTemp.onRestartGame();
        if(handler.getPayFunc("onRestartGame"))
        {
            BCoreLog.d("onRestart call pay interface");
            // The gate above asks getPayFunc for onRestartGame even when the new object ends up
            // being the one called.
            if(handler.checkTemp(handler.mPayTmp))
                handler.mPayTmp.onRestart();
            else
            if(handler.checkTemp(handler.mPayTemp))
                handler.mPayTemp.onRestartGame();
        }
    }

    final PlatformHandler handler;
}
