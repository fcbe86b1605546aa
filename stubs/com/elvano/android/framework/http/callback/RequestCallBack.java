/*
 * Stand-in for the maker's framework (not served): the result of an asynchronous request.
 */
package com.elvano.android.framework.http.callback;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
