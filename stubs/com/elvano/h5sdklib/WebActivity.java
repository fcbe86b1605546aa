/*
 * Stand-in for the H5 library (not served): a page shown in a WebView, whose script reaches the
 * native handlers the app registered through the "H5SDK" object (callNativeAPI(name, data) and
 * close()). Leaving the page hands its URL to the "close" handler. The game declares this
 * activity in its manifest.
 */
package com.elvano.h5sdklib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebActivity extends Activity {
    private static final String TAG = "H5SDK";
    static final String EXTRA_URL = "url";

    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new Bridge(), "H5SDK");
        setContentView(mWebView);
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            H5SDK.getInstance().handle(H5SDK.CLOSE, getIntent().getStringExtra(EXTRA_URL));
        }
        mWebView.destroy();
        super.onDestroy();
    }

    /** The object the page's script calls. */
    public class Bridge {
        /** Hands the request to the handler registered under name; answers its text to the page. */
        @JavascriptInterface
        public String callNativeAPI(String name, String data) {
            return H5SDK.getInstance().handle(name, data);
        }

        @JavascriptInterface
        public void close() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    /** The library's entry: opens pages and holds the native handlers by request name. */
    public static class H5SDK {
        public static final String PAY = "pay";
        public static final String COMMON = "common";
        public static final String CLOSE = "close";

        /** Answers one page request; the text goes back to the page. */
        public interface Handler {
            String handle(String data);
        }

        private static final H5SDK sInstance = new H5SDK();
        private final Map<String, Handler> mHandlers = new ConcurrentHashMap<>();

        public static H5SDK getInstance() {
            return sInstance;
        }

        public void registerHandler(String name, Handler handler) {
            mHandlers.put(name, handler);
        }

        public void openH5View(Activity activity, String url) {
            Log.d(TAG, "open " + url);
            activity.startActivity(new Intent(activity, WebActivity.class).putExtra(EXTRA_URL, url));
        }

        String handle(String name, String data) {
            Log.d(TAG, "request " + name + ": " + data);
            Handler handler = mHandlers.get(name);
            String answer = handler == null ? null : handler.handle(data);
            return answer == null ? "" : answer;
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Log.d(TAG, "onActivityResult " + requestCode + ", " + resultCode);
        }

        public void onPause() {
            Log.d(TAG, "onPause");
        }

        public void onResume() {
            Log.d(TAG, "onResume");
        }
    }
}
