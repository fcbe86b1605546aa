/*
 * Closes the web dialog through its guarded myDismiss when the layout's close control is clicked.
 */
package com.mellerel.framework.userAgreement.web;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final WebDialog outerDialog;

    CloseClickListener(WebDialog dialog) {
        this.outerDialog = dialog;
    }
    
    public void onClick(View view) {
        this.outerDialog.myDismiss();
    }
}
