/*
 * Stand-in for the maker's framework (not served): query-string and form-body parameters.
 */
package com.elvano.android.framework.http;

import com.elvano.bcore.base.BCoreHttp;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> query = new LinkedHashMap<>();
    private final Map<String, String> body = new LinkedHashMap<>();

    public void addQueryStringParameter(String name, String value) {
        query.put(name, value);
    }

    public void addBodyParameter(String name, String value) {
        body.put(name, value);
    }

    public String getQueryString() {
        return BCoreHttp.encode(query);
    }

    public String getBodyString() {
        return BCoreHttp.encode(body);
    }

    @Override
    public String toString() {
        return "?" + getQueryString() + (body.isEmpty() ? "" : " body: " + getBodyString());
    }
}
