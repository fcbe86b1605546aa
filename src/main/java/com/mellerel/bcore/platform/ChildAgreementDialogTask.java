/*
 * Runnable that opens the web dialog on the child-protection page (handler.child, 3) over the
 * current activity.
 */
package com.mellerel.bcore.platform;

import android.app.Activity;

import com.mellerel.framework.userAgreement.web.WebDialog;

class ChildAgreementDialogTask
    implements Runnable
{

    ChildAgreementDialogTask(PlatformHandler handler)
    {
        this.handler = handler;
    }

    public void run()
    {
        WebDialog webdialog = new WebDialog(PlatformModule.getInstance().getActivity());
        Activity activity = webdialog.getOwnerActivity();
        // When there is no owner activity, or it is finishing, nothing is shown.
        if(activity != null && !activity.isFinishing())
            webdialog.showMe(handler.child);
    }

    final PlatformHandler handler;
}
