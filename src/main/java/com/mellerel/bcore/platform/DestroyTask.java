/*
 * Runnable, run on the UI thread from PlatformHandler.onDestroy, that lets the login plug-in and,
 * when pay_func allows, one pay plug-in clean up. It then finishes the activity and ends the
 * process.
 */
package com.mellerel.bcore.platform;

import android.app.Activity;

import com.elvano.bcore.base.BCoreLog;

class DestroyTask
    implements Runnable
{

    DestroyTask(PlatformHandler handler)
    {
        this.handler = handler;
    }

    public void run()
    {
        // Errors from the destroy hooks are swallowed, so the activity is still finished and the
        // process still exits.
        try
        {
            if(handler.mLoginTmp != null)
                handler.mLoginTmp.onDestroy();
            else
                handler.mLoginTemp.onDestroy();
            // The pay hook needs "onDestroy" in pay_func and started plug-ins; a throwing login
            // hook skips it too, since both sit in the same try.
            if(handler.getPayFunc("onDestroy"))
            {
                BCoreLog.d("onDestroy call pay interface");
                if(handler.checkTemp(handler.mPayTmp))
                    handler.mPayTmp.onDestroy();
                else
                if(handler.checkTemp(handler.mPayTemp))
                    handler.mPayTemp.onDestroy();
            }
        }
        catch(Exception exception) { }
        Activity activity = PlatformModule.getInstance().getActivity();
        // Skipped when no activity is kept or it is already finishing.
        if(activity != null && !activity.isFinishing())
            activity.finish();
        // Ends the whole process with status 0, even when the activity was already finishing.
        System.exit(0);
    }

    final PlatformHandler handler;
}
