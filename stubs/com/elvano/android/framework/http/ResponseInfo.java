/*
 * Stand-in for the maker's framework (not served): an HTTP answer.
 */
package com.elvano.android.framework.http;

public class ResponseInfo<T> {
    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
