/*
 * Keeps every link of the agreement page inside the card's own WebView.
 */
package com.mellerel.framework.userAgreement;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The privacy card's WebViewClient: links of the agreement open in the card itself.
 */
class AgreementPageClient extends WebViewClient {
    final UserAgreementCenterLayout owner;

    AgreementPageClient(UserAgreementCenterLayout layout) {
        owner = layout;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        view.loadUrl(request.getUrl().toString());
        // Returning true tells WebView that the app has handled the request, so the URL loads here
        // instead of in another app.
        return true;
    }
}
