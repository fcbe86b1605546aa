/*
 * Stand-in for the maker's framework (not served): a fastjson array.
 */
package com.elvano.android.framework.json;

import java.util.List;

public class JSONArray extends com.alibaba.fastjson.JSONArray {
    public JSONArray() {
    }

    public JSONArray(List<Object> list) {
        super(list);
    }
}
