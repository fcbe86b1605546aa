/*
 * Steps the shared web view forward one page on tap, and does nothing if the view is missing or
 * has no forward history.
 */
package com.mellerel.framework.userAgreement.web;

import android.view.View;

class GoClickListener implements View.OnClickListener {
	final WebLayout owner;
	GoClickListener(WebLayout webLayout) {
		owner=webLayout;
		
	}

	@Override
	public void onClick(View view) {
		if (owner.mWebView != null && owner.mWebView.canGoForward()) {
			owner.mWebView.goForward();
		}
	}
}
