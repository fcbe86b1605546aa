/*
 * Stand-in for the maker's framework (not served): a fastjson object whose nested values come back
 * in this package's types.
 */
package com.elvano.android.framework.json;

import java.util.Map;

public class JSONObject extends com.alibaba.fastjson.JSONObject {
    public JSONObject() {
    }

    public JSONObject(Map<String, Object> map) {
        super(map);
    }

    @Override
    public JSONObject getJSONObject(String key) {
        com.alibaba.fastjson.JSONObject value = super.getJSONObject(key);
        return value == null ? null : new JSONObject(value);
    }

    @Override
    public JSONArray getJSONArray(String key) {
        com.alibaba.fastjson.JSONArray value = super.getJSONArray(key);
        return value == null ? null : new JSONArray(value);
    }
}
