/*
 * Shows the handler's privacy content in a WebDialog built on PlatformModule's activity. It is
 * shown only when the dialog's owner activity is present and not finishing; otherwise it is built
 * but never shown.
 */
package com.mellerel.bcore.platform;

import android.app.Activity;

import com.mellerel.framework.userAgreement.web.WebDialog;

/**
 * 隐私协议
 *
 */
class PrivacyDialogTask implements Runnable {
    final PlatformHandler handler;

    PrivacyDialogTask(PlatformHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        WebDialog agreeDialog = new WebDialog(PlatformModule.getInstance()
                .getActivity());
        Activity activity = agreeDialog.getOwnerActivity();
        if (null != activity && !activity.isFinishing()) {
            agreeDialog.showMe(handler.privacy);
        }

    }
}
