/*
 * Shows the privacy and user agreement dialog that gates platform initialisation. The constructor
 * ties it to an activity and builds the layout. onCreate centres that layout on a transparent
 * full-screen window, reports the page-reached funnel event, and binds the left button to the
 * check dialog and the right to acceptance. The listeners reach mContext and myDismiss through
 * package access, and each button path ends by dismissing this dialog.
 */
package com.mellerel.framework.userAgreement;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.mellerel.bcore.platform.PlatformCallback;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.framework.constant.PXUtils;
import com.elvano.bcore.module.stat.StatsInternal;

public class UserAgreementDialog extends AlertDialog {
    Activity mContext;
    private UserAgreementLayout mLayout;
    private PlatformCallback callback ;

    public UserAgreementDialog(Activity context) {
        super(context);
        setOwnerActivity(context);
        init(context);
    }
    
    private int getLayoutHeight() {
        return PXUtils.getLayoutH(mContext);
    }

    private int getLayoutWidth() {
        return PXUtils.getLayoutW(mContext);
    }

    private void init(Activity context) {
        mContext = context;
        mLayout = new UserAgreementLayout(context);
    }

    /**
     * Built by field initialisers, which run before the constructor body, so mContext is still
     * null at this point; the listeners read it only when clicked.
     */
    private View.OnClickListener mDisagreeListener = new OpenPACheckClickListener(this);

    private View.OnClickListener mAcceptListener = new AcceptClickListener(this);
	
	/**
	 * Closing is skipped when the dialog is not showing or when the owner activity is gone or
	 * finishing, so calling it twice is harmless.
	 */
	final void myDismiss() {
        if (isShowing()) {
            Activity activity = getOwnerActivity();

            if (activity != null && !activity.isFinishing()) {
                dismiss();
            }
        }
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(mLayout, params);
        setContentView(layout);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Sent from onCreate, so the page-reached event goes out once each time this dialog is
        // created.
        StatsInternal.getInstance().reportMelleRelFunnel("privacy-start","2", "到达隐私政策和用户协议页面", PlatformData.getInstance().getFunnelStatsData());
        callback = PlatformCallback.getInstance();
        mLayout.setOnLeftButtonListener(mDisagreeListener);
        mLayout.setOnRightButtonListener(mAcceptListener);
    }

}
