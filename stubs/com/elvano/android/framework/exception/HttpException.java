/*
 * Stand-in for the maker's framework (not served): a failed HTTP request and its status code.
 */
package com.elvano.android.framework.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
