/*
 * Handles the disagree button of the agreement dialog: instead of failing at once it opens the
 * rejection check dialog, then closes the agreement dialog.
 */
package com.mellerel.framework.userAgreement;

import android.app.Activity;
import android.view.View;

class OpenPACheckClickListener implements View.OnClickListener {
	
    final UserAgreementDialog outerDialog;

    OpenPACheckClickListener(UserAgreementDialog dialog) {
        this.outerDialog = dialog;
    }
    
    public void onClick(View view) {
        if (this.outerDialog.mContext != null) {
            PACheckDialog pACheckDialog = new PACheckDialog(this.outerDialog.mContext);
            Activity ownerActivity = pACheckDialog.getOwnerActivity();
            // The check dialog can be closed neither by back nor by an outside touch, so the user
            // must leave through one of its buttons.
            if (ownerActivity != null && !ownerActivity.isFinishing()) {
                pACheckDialog.setCancelable(false);
                pACheckDialog.setCanceledOnTouchOutside(false);
                pACheckDialog.show();
            }
        }
        this.outerDialog.myDismiss();
    }
}
