/*
 * Single-method callback that receives the parsed collect answer.
 */
package com.elvano.bcore.module.collect.utils;

import org.json.JSONObject;

/**
 * The answer of a collect request; a request that failed answers a "code" of -1.
 */
public interface CollectCallBack {
    void callBack(JSONObject jsonObject);
}
