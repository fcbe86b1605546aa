/*
 * Shows a full-screen dialog with a WebView layout for one of five information pages. The
 * constructor only records the activity. onCreate builds the layout, lets an outside touch cancel
 * it, handles the landscape cutout on newer systems and wires the close control. showMe shows the
 * dialog and then points the layout at the page picked by its number.
 */
package com.mellerel.framework.userAgreement.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mellerel.bcore.platform.PlatformHandler;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.framework.constant.PXUtils;
import com.elvano.bcore.base.BCoreLog;

public class WebDialog extends AlertDialog {
	/**
	 * Page numbers accepted by showMe; since they are private, outside code must pass the raw
	 * numbers 1 to 5.
	 */
	private int SERVICES = 1;
	private int PRIVACY = 2;
	private int CHILD = 3;
	private int OTHER = 4;
	private int PERSONAL = 5;
	private WebLayout mLayout;
	private Activity mActivity;

	public WebDialog(Activity context) {
		super(context);
		mActivity = context;
		setOwnerActivity(context);
	}

	private View.OnClickListener mCloseListener = new CloseClickListener(this);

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
		mLayout = new WebLayout(mActivity);

		setContentView(mLayout);
		setCanceledOnTouchOutside(true);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// In landscape on Android 9 and later, content may extend into the short-edge display
		// cutout, and the window goes full screen with the status bar hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			int orientation = PXUtils.getOrientation(mActivity);
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				getWindow().setAttributes(lp);

				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				getWindow()
						.setFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN
								);
			}
		}

		mLayout.setOnCloseClickListener(mCloseListener);
	}

	/**
	 * show() runs onCreate on the first call, so mLayout exists by the null check; calling showMe
	 * again reuses the same layout and only changes its address.
	 */
	public void showMe(int page) {
		show();
		if (mLayout != null && mActivity != null) {
			String url = "";
			if (page == SERVICES) {
				mLayout.setTitle("");
				// Game id 376 gets its own services address; every other id, including a missing
				// one, gets the generic one.
				String gameId = PlatformData.getInstance().getStatsData().get("game_id");
				if("376".equals(gameId)){
					url = "https://m.sdkvendor.example/about/services.html?noheader=100&cid=m_bs_service";
				}else{
					url = "https://m.sdkvendor.example/about/services.html?noheader=1";
				}
			} else if (page == PRIVACY) {
				mLayout.setTitle("");
				String loginSdkId = PlatformHandler.getInstance().getLoginSdkId();
				String gameId = PlatformData.getInstance().getStatsData().get("game_id");
				// Same rule as the agreement card: 376 is fixed; otherwise the cid is the game id
				// plus _0 for the two listed login ids and _1 for all others.
				if("376".equals(gameId)){
					url = "https://m.sdkvendor.example/about/privacy.html?noheader=100&cid=m_bs_privacy";
				}else if(!"0010015".equals(loginSdkId) && !"0010238".equals(loginSdkId)){
					url = "https://m.sdkvendor.example/about/privacy.html?noheader=1&cid="+ gameId +"_1";
				}else{
					url = "https://m.sdkvendor.example/about/privacy.html?noheader=1&cid="+ gameId +"_0";
				}
			} else if (page == CHILD) {
				mLayout.setTitle("");
				url = "https://m.sdkvendor.example/about/child.html?noheader=1 ";
			} else if (page == OTHER) {
				mLayout.setTitle("");
				url = "https://m.sdkvendor.example/about/sdk.html?noheader=1";
			} else if (page == PERSONAL) {
				mLayout.setTitle("");
				url = "https://m.sdkvendor.example/about/personal.html?noheader=1";
			}
			// url is still empty here when page matched none of the constants.
			BCoreLog.d("PRIVACY=" + url);
			mLayout.setUrl(url);
		}
	}
}
