/*
 * Handles the right button of the rejection check dialog by reopening the agreement dialog over
 * the same activity, then closing the check dialog.
 */
package com.mellerel.framework.userAgreement;

import android.app.Activity;
import android.view.View;

class OpenAgreementClickListener implements View.OnClickListener {
    final PACheckDialog outerDialog;

    OpenAgreementClickListener(PACheckDialog dialog) {
        this.outerDialog = dialog;
    }
    
    public void onClick(View view) {
        if (this.outerDialog.mContext != null) {
            UserAgreementDialog userAgreementDialog = new UserAgreementDialog(this.outerDialog.mContext);
            Activity ownerActivity = userAgreementDialog.getOwnerActivity();
            // The owner activity is the one passed to the constructor; showing is skipped while it
            // is missing or finishing, yet the check dialog is still dismissed below.
            if (ownerActivity != null && !ownerActivity.isFinishing()) {
                userAgreementDialog.setCancelable(false);
                userAgreementDialog.setCanceledOnTouchOutside(false);
                userAgreementDialog.show();
            }
        }
        this.outerDialog.myDismiss();
    }
}
