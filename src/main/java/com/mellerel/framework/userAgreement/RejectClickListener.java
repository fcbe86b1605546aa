/*
 * Handles the reject button: it clears the read flag, reports initialisation failure with code -1
 * to the platform callback and closes the dialog.
 */
package com.mellerel.framework.userAgreement;

import android.view.View;

import com.mellerel.framework.constant.PreferenceTools;

class RejectClickListener implements View.OnClickListener {
    final PACheckDialog outerDialog;

    RejectClickListener(PACheckDialog dialog) {
        this.outerDialog = dialog;
    }
    
    public void onClick(View view) {
    	PreferenceTools.saveBoolean(this.outerDialog.mContext, "isRead", false);
        // callback is assigned in the dialog's onCreate, which runs before its buttons can be
        // clicked.
        this.outerDialog.callback.initResult("拒绝隐私协议，初始化失败", -1);
        this.outerDialog.myDismiss();
    }
}
