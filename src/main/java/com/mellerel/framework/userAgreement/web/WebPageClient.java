/*
 * Keeps link navigation inside the panel's web view and, after each page finishes, sets the back
 * and forward icons from that view's history.
 */
package com.mellerel.framework.userAgreement.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient{
	final WebLayout owner;
	WebPageClient(WebLayout webLayout){
		owner=webLayout;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (owner.mWebView.canGoBack()) {
			owner.changeStatus(owner.ivBack,"wbview_back");
		} else {
			owner.changeStatus(owner.ivBack, "wbview_unback");
		}
		if (owner.mWebView.canGoForward()) {
			owner.changeStatus(owner.ivGO, "wbview_go");
		} else {
			owner.changeStatus(owner.ivGO, "wbview_ungo");
		}
	}
}
