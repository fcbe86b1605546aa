/*
 * Stand-in for the maker's framework (not served): a failed HTTP request.
 */
package com.elvano.android.framework.exception;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
