/*
 * Stand-in for the maker's framework (not served): the HTTP methods.
 */
package com.elvano.android.framework.http.client;

public class HttpRequest {
    public enum HttpMethod { GET, POST }
}
