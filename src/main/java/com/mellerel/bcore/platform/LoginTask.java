/*
 * Runnable that starts the channel sign-in on the UI thread; PlatformHandler.login queues it with
 * LoginCrashReporter as its error hook.
 */
package com.mellerel.bcore.platform;

import com.mellerel.bcore.platform.internal.PlatformData;

class LoginTask
    implements Runnable
{

    LoginTask(PlatformHandler handler)
    {
        this.handler = handler;
    }

    public void run()
    {
        // mLoginTmp logs in without arguments. The fallback uses loginMode2 with the converted
        // game data.
        if(handler.mLoginTmp != null)
            handler.mLoginTmp.login();
        else
            handler.mLoginTemp.loginMode2(PlatformData.getInstance().getGameData().convert());
    }

    final PlatformHandler handler;
}
