/*
 * Stand-in for the maker's framework (not served): an HTTP answer.
 */
package com.elvano.android.framework.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
