package com.mellerel.bcore.platform;

import android.app.Activity;

import com.mellerel.framework.userAgreement.web.WebDialog;

class PlatformHandler$31
    implements Runnable
{

    PlatformHandler$31(PlatformHandler platformhandler)
    {
        handler = platformhandler;
    }

    public void run()
    {
        WebDialog webdialog = new WebDialog(PlatformModule.getInstance().getActivity());
        Activity activity = webdialog.getOwnerActivity();
        if(activity != null && !activity.isFinishing())
            webdialog.showMe(handler.child);
    }

    final PlatformHandler handler;
}
