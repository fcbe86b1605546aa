/*
 * Handles the accept button of the agreement dialog: it records acceptance in preferences, reports
 * a funnel event, starts the platform's deferred initialisation and then closes the dialog.
 */
package com.mellerel.framework.userAgreement;

import android.view.View;

import com.mellerel.bcore.platform.PlatformHandler;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.framework.constant.PreferenceTools;
import com.elvano.bcore.module.stat.StatsInternal;

class AcceptClickListener implements View.OnClickListener {
    final UserAgreementDialog outerDialog;

    AcceptClickListener(UserAgreementDialog dialog) {
        this.outerDialog = dialog;
    }
    
    public void onClick(View view) {
    	PreferenceTools.saveBoolean(this.outerDialog.mContext, "isRead", true);
        PreferenceTools.saveBoolean(this.outerDialog.mContext, "hasNewPA", false);
        StatsInternal.getInstance().reportMelleRelFunnel("privacy-accept","2", "同意隐私政策和用户协议", PlatformData.getInstance().getFunnelStatsData());
        // The two flags are written before realInit, so anything realInit reads from preferences
        // already sees isRead true and hasNewPA false.
        PlatformHandler.getInstance().realInit(this.outerDialog.mContext);
        this.outerDialog.myDismiss();
    }
}
