/*
 * Stand-in for the maker's framework (not served): JSON parsing handed on to fastjson.
 */
package com.elvano.android.framework;

import com.alibaba.fastjson.JSON;
import com.elvano.android.framework.json.JSONObject;

public class JsonUtils {
    /** Parses a JSON object; empty text gives an empty object. */
    public static JSONObject parseObject(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new JSONObject();
        }
        return new JSONObject(JSON.parseObject(text));
    }
}
