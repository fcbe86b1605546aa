/*
 * Builds the agreement card: a horizontal row with a 30 dp left margin, holding a white padded 270
 * by 211 dp box whose WebView loads the privacy page. init adds the row to this layout;
 * createLinearLayout builds the box first and then the row that holds it. The page address depends
 * on the game id from the platform stats and on the login SDK id.
 */
package com.mellerel.framework.userAgreement;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellerel.bcore.platform.PlatformHandler;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.common.tools.LayoutUtils;
import com.elvano.android.framework.util.OtherUtils;
import com.elvano.bcore.base.BCoreLog;

public class UserAgreementCenterLayout extends RelativeLayout {
    public LinearLayout parentLayout;
    public RelativeLayout relativeLayoutOne;

    public UserAgreementCenterLayout(Context context) {
        super(context);
        init(context);
    }

    private LinearLayout createLinearLayout(Context context) {
        relativeLayoutOne = createOneRelativeLayout(context);
        parentLayout = createParentLayout(context);
        parentLayout.addView(relativeLayoutOne);
        return parentLayout;
    }

    private RelativeLayout createOneRelativeLayout(Context context) {
        RelativeLayout oneRelativeLayout = new RelativeLayout(context);
        oneRelativeLayout.setBackgroundColor(Color.WHITE);

        // Sizes go through LayoutUtils.dip2px, giving the box its 270 by 211 dp size and 16 dp
        // padding on every side.
        oneRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutUtils.dip2px(context, 270), LayoutUtils.dip2px(context, 211)));
        oneRelativeLayout.setPadding(LayoutUtils.dip2px(context, 16), LayoutUtils.dip2px(context, 16), LayoutUtils.dip2px(context, 16), LayoutUtils.dip2px(context, 16));

        WebView webView = createOneWebView(context);
        String gid = PlatformData.getInstance().getStatsData().get("game_id");
        String lsdkid = PlatformHandler.getInstance().getLoginSdkId();
        String url;
        // Game id 376 gets a fixed address; otherwise the cid is the game id plus _1, unless the
        // login SDK id is one of the two listed ids, which gives _0. For game id 12 with login id
        // 0010238 the cid is 12_0; a missing game id puts null into the cid.
        if("376".equals(gid)){
            url = "https://m.sdkvendor.example/about/privacy.html?noheader=100&cid=m_bs_privacy";
        }else if(!"0010015".equals(lsdkid) && !"0010238".equals(lsdkid)){
            url = "https://m.sdkvendor.example/about/privacy.html?noheader=1&cid="+ gid +"_1";
        }else{
            url = "https://m.sdkvendor.example/about/privacy.html?noheader=1&cid="+ gid +"_0";
        }
        BCoreLog.d("PRIVACY=" + url);
        webView.loadUrl(url);
        webView.setWebViewClient(new AgreementPageClient(this));

        oneRelativeLayout.addView(webView);
        return oneRelativeLayout;
    }

    private WebView createOneWebView(Context context) {
        WebView webView = new WebView(context);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webViewParams.addRule(RelativeLayout.BELOW, 1);
        webView.setLayoutParams(webViewParams);
        WebSettings webSettings = webView.getSettings();
        // replaceAll treats Linux as a regex and swaps every occurrence, so an agent containing
        // (Linux; U) becomes (Android; U).
        String userAgent = OtherUtils.getUserAgent(context).replaceAll("Linux", "Android");
        webSettings.setUserAgentString(userAgent);
        // JavaScript is on, and the wide view port makes the page's viewport tag take effect; both
        // scroll bars are hidden below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        return webView;
    }

    private LinearLayout createParentLayout(Context context) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        // The height equals the 211 dp card.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutUtils.dip2px(context, 211));
        params.leftMargin = LayoutUtils.dip2px(context, 30);
        ll.setLayoutParams(params);
        return ll;
    }

    private void init(Context context) {
        addView(createLinearLayout(context));
    }
}
