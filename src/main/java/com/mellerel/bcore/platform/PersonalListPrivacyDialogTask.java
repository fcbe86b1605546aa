/*
 * Runnable, queued by PlatformHandler.openPersonalListPrivacy, that opens the web dialog on the
 * personal-information list page (handler.personal, 5) over the current activity.
 */
package com.mellerel.bcore.platform;

import android.app.Activity;

import com.mellerel.framework.userAgreement.web.WebDialog;

class PersonalListPrivacyDialogTask
    implements Runnable
{

    PersonalListPrivacyDialogTask(PlatformHandler handler)
    {
        this.handler = handler;
    }

    public void run()
    {
        // The dialog is built on whatever activity PlatformModule keeps at run time, and the guard
        // below reads its owner back from it.
        WebDialog webdialog = new WebDialog(PlatformModule.getInstance().getActivity());
        Activity activity = webdialog.getOwnerActivity();
        // Same guard as the child dialog: no owner activity, or a finishing one, means nothing is
        // shown.
        if(activity != null && !activity.isFinishing())
            webdialog.showMe(handler.personal);
    }

    final PlatformHandler handler;
}
