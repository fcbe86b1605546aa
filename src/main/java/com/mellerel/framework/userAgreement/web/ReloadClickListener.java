/*
 * Reloads the shared web view's current page on tap, and does nothing if construction left that
 * view null.
 */
package com.mellerel.framework.userAgreement.web;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final WebLayout owner;
	ReloadClickListener(WebLayout webLayout) {
		owner=webLayout;
		
	}

	@Override
	public void onClick(View view) {
		if (owner.mWebView != null) {
			owner.mWebView.reload();
		}
	}

}
