/*
 * Steps the shared web view back one page on tap, and does nothing if the view is missing or has
 * no back history.
 */
package com.mellerel.framework.userAgreement.web;

import android.view.View;

class BackClickListener implements View.OnClickListener{
	final WebLayout owner;
	BackClickListener(WebLayout webLayout){
		owner=webLayout;
	}
	@Override
	public void onClick(View view) {
		if (owner.mWebView != null && owner.mWebView.canGoBack()) {
			owner.mWebView.goBack();
		}
	}
}
