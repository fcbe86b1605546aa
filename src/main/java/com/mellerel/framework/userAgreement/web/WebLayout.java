/*
 * Builds an in-app browser panel in code: a vertical stack of a 50dp title bar, a 0.5dp colored
 * rule and a WebView that fills the rest. The title bar holds back and forward icons in a left
 * box, reload and close icons in a right box, and a centered title. Back, forward and reload taps
 * go to small listener classes that act on the shared mWebView. After setUrl installs
 * WebPageClient, each finished page swaps the back and forward icons between enabled and disabled
 * drawables, and the host supplies the close action.
 */
package com.mellerel.framework.userAgreement.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerel.bcore.platform.internal.common.tools.LayoutUtils;
import com.mellerel.framework.constant.DrawableUtils;
import com.elvano.android.framework.util.OtherUtils;

public class WebLayout extends LinearLayout{
	private static final String TAG = "WebLayout";
	/**
	 * Context for every child view and for each dip-to-pixel conversion.
	 */
	private Activity mSdkActivity;
	/**
	 * Package-visible so the click listeners and WebPageClient can reach it; it may be null if
	 * creating it failed.
	 */
	WebView mWebView;
	private ImageView ivClose, ivReload;
	/**
	 * Package-visible so WebPageClient can swap their drawables through changeStatus.
	 */
	ImageView ivBack, ivGO;
	private TextView textView;
	public WebLayout(Activity activity) {
		super(activity);
		mSdkActivity = activity;
		// Any failure here is only logged. mWebView or the title views may stay null, which is why
		// setTitle, setUrl, setOnCloseClickListener and the click listeners check for null.
		try{ 
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutUtils.dip2px(mSdkActivity, 50));
			mWebView = createWebView(activity);
			RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			this.setOrientation(LinearLayout.VERTICAL);
			// Order of these addView calls is the top-to-bottom order of the vertical layout.
			addView(createTitleBar(), layoutParams);
			addView(createTopLine(mSdkActivity));
			addView(mWebView, webParams);
		}catch(Exception e){
			Log.e(TAG, "WebLayout: webview error");
		}
	}

	/**
	 * The back, forward and reload icons get their listeners here, before any page loads, so back
	 * and forward start with their disabled drawables. The close icon gets no listener here. The
	 * title is added after both boxes and fills the whole bar with centered text.
	 */
	private RelativeLayout createTitleBar() {

		RelativeLayout rl = new RelativeLayout(mSdkActivity);
		final TextView tv = createTitle(mSdkActivity);
		ivBack = createBack(mSdkActivity);
		ivBack.setOnClickListener(mBackListener);
		ivGO = createGo(mSdkActivity);
		ivGO.setOnClickListener(mGoListener);
		ivReload = createReload(mSdkActivity);
		ivReload.setOnClickListener(mReloadListener);
		ivClose = createClose(mSdkActivity);
		rl.addView(box(ivBack,ivGO,RelativeLayout.ALIGN_PARENT_LEFT));
		rl.addView(box(ivReload,ivClose,RelativeLayout.ALIGN_PARENT_RIGHT));
		rl.addView(tv);
		rl.setBackgroundColor(Color.WHITE);
		return rl;
	}

	/**
	 * Wraps two icons in a 100dp-wide container pinned to the given parent edge and vertically
	 * centered, with 15dp margins on both sides; each icon keeps its own alignment rule inside it.
	 */
	private RelativeLayout box(View viewA,View viewB,int layoutRule) {
		RelativeLayout rl = new RelativeLayout(mSdkActivity);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutUtils.dip2px(mSdkActivity, 100),LayoutParams.WRAP_CONTENT);
		lp.addRule(layoutRule);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp.leftMargin = LayoutUtils.dip2px(mSdkActivity, 15);
		lp.rightMargin = LayoutUtils.dip2px(mSdkActivity, 15);
		rl.setLayoutParams(lp);
		rl.addView(viewA);
		rl.addView(viewB);
		return rl;
	}

	/**
	 * Field initializers run before the constructor body, so these listeners exist when
	 * createTitleBar() attaches them.
	 */
	private OnClickListener mBackListener = new BackClickListener(this);
	private OnClickListener mGoListener = new GoClickListener(this);
	private OnClickListener mReloadListener = new ReloadClickListener(this);

	/**
	 * Replaces the icon with the drawable named by status; a null view, as after a failed
	 * construction, is ignored.
	 */
	final void changeStatus(ImageView v, String status) {
		if (v != null) {
			v.setImageDrawable(DrawableUtils.getMelleRelIcon(mSdkActivity, status));
		}
	}

	/**
	 * Back starts with its disabled drawable until onPageFinished finds history; each of the four
	 * icons is 45 by 20dp.
	 */
	private ImageView createBack(Activity activity) {
		ImageView view = new ImageView(activity);
		view.setImageDrawable(DrawableUtils.getMelleRelIcon(activity,"wbview_unback"));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutUtils.dip2px(activity, 45),LayoutUtils.dip2px(activity, 20));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		view.setLayoutParams(layoutParams);
		return view;
	}

	private ImageView createClose(Activity activity) {
		ImageView view = new ImageView(activity);
		view.setImageDrawable(DrawableUtils.getMelleRelIcon(activity, "wbview_close"));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutUtils.dip2px(activity, 45),LayoutUtils.dip2px(activity, 20));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		view.setLayoutParams(layoutParams);
		return view;
	}

	private ImageView createGo(Activity activity) {
		ImageView view = new ImageView(activity);
		view.setImageDrawable(DrawableUtils.getMelleRelIcon(activity, "wbview_ungo"));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutUtils.dip2px(activity, 45),LayoutUtils.dip2px(activity, 20));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		view.setLayoutParams(layoutParams);
		return view;
	}

	private ImageView createReload(Activity activity) {
		ImageView view = new ImageView(activity);
		view.setImageDrawable(DrawableUtils.getMelleRelIcon(activity, "wbview_reload"));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutUtils.dip2px(activity, 45),LayoutUtils.dip2px(activity, 20));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		view.setLayoutParams(layoutParams);
		return view;
	}

	/**
	 * Full-width rule between the title bar and the page, 0.5dp high, using the same color value
	 * as the title text.
	 */
	private View createTopLine(Activity activity) {
		View view = new View(activity);
		view.setBackgroundColor(0xffff680f);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutUtils.dip2px(activity, .5f));
		view.setLayoutParams(layoutParams);
		return view;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private WebView createWebView(Context context) {
		WebView webView = new WebView(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  
		layoutParams.addRule(RelativeLayout.BELOW, 1);
		webView.setLayoutParams(layoutParams);
		WebSettings webSettings = webView.getSettings();
		webSettings.setUserAgentString(OtherUtils.getUserAgent(context).replaceAll("Linux", "Android"));
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false); 
		return webView;
	}

	/**
	 * Public and reassigns the textView field, so a second call would point setTitle at the newer,
	 * unattached view; the default text stays until setTitle replaces it.
	 */
	public TextView createTitle(Context context) {
		textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		textView.setTextColor(0xffff680f);
		textView.setText("用户隐私");
		textView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textView.setLayoutParams(layoutParams);
		return textView;
	}


	public void setTitle(String title) {
		if (textView != null) {
			textView.setText(title);
		}
	}

	/**
	 * Each call starts a load and installs a new WebPageClient; the back and forward icons only
	 * start tracking history once this has been called.
	 */
	public void setUrl(String url) {
		if (mWebView != null) {
			mWebView.loadUrl(url);
			mWebView.setWebViewClient(new WebPageClient(this));
		} 
	}

	/**
	 * The close icon does nothing until this is called, so the host decides what closing does.
	 */
	public void setOnCloseClickListener(OnClickListener listener) {
		if (ivClose != null) {
			ivClose.setOnClickListener(listener);
		}
	}
}
