/*
 * Shows a second-chance dialog after the user declines the agreement. The constructor binds the
 * dialog to the given activity and builds the content layout; onCreate wraps that layout in a
 * centred container sized by PXUtils. It then wires the left button to rejection and the right
 * button back to the agreement dialog. The click handlers reach mContext, callback and myDismiss
 * through package access.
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
import com.mellerel.framework.constant.PXUtils;

public class PACheckDialog extends AlertDialog {
	
	private PACheckLayout mLayout;
	Activity mContext;
    PlatformCallback callback ;

    public PACheckDialog(Activity context) {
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
        mLayout = new PACheckLayout(context);
    }

    
    /**
     * Field initialisers run before the constructor body, so these listeners hold this dialog
     * before mContext is set; they read it only when clicked.
     */
    private View.OnClickListener mRejectListener = new RejectClickListener(this);

    private View.OnClickListener mOpenAgreementListener = new OpenAgreementClickListener(this);
	
	/**
	 * Dismisses only while showing and while the owner activity exists and is not finishing;
	 * otherwise it does nothing, so a second call is harmless.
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
        // Must come before any content is set, so it precedes setContentView.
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
        callback = PlatformCallback.getInstance();
        mLayout.setOnLeftButtonListener(mRejectListener);
        mLayout.setOnRightButtonListener(mOpenAgreementListener);
    }
}
