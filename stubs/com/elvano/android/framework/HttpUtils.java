/*
 * Stand-in for the maker's framework (not served): asynchronous HTTP through BCoreHttp, so it
 * follows the same URL setting (BCoreUrls.redirect).
 */
package com.elvano.android.framework;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.ResponseInfo;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;
import com.elvano.bcore.base.BCoreHttp;

import java.io.IOException;

public class HttpUtils {
    public void send(final HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String query = params == null ? "" : params.getQueryString();
                String target = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
                try {
                    String result = BCoreHttp.execute(method.name(), target, null,
                            method == HttpMethod.POST ? (params == null ? "" : params.getBodyString()) : null);
                    callBack.onSuccess(new ResponseInfo<String>(result));
                } catch (IOException e) {
                    callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
                }
            }
        }, "http-utils").start();
    }
}
