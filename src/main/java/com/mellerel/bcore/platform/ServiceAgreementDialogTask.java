/*
 * Shows the handler's services content in a WebDialog on PlatformModule's activity. Nothing is
 * shown unless the dialog's owner activity exists and is not finishing.
 */
package com.mellerel.bcore.platform;

import android.app.Activity;

import com.mellerel.framework.userAgreement.web.WebDialog;

/**
 * 服务协议
 *
 */
class ServiceAgreementDialogTask implements Runnable {
    final PlatformHandler handler;

    ServiceAgreementDialogTask(PlatformHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        WebDialog agreeDialog = new WebDialog(PlatformModule.getInstance()
                .getActivity());
        Activity activity = agreeDialog.getOwnerActivity();
        if (null != activity && !activity.isFinishing()) {
            agreeDialog.showMe(handler.services);
        }

    }
}
