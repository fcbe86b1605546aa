/*
 * Small string helpers: a toString that keeps null as null, and a key-sorted query string for
 * request signing.
 */
package com.elvano.bcore.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * String helpers for module parameters and request signing.
 */
public class StringUtil {
    /** The value as a String; null stays null. */
    public static String toString(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    /** "k1=v1&k2=v2" with the keys in ascending order, the text that request signs cover. */
    public static String sortParamMap(Map<String, String> params) {
        StringBuilder out = new StringBuilder();
        // The TreeMap sorts keys in case-sensitive String order: {"b":"2","a":"1","B":"3"} gives
        // "B=3&a=1&b=2". Values are not URL-encoded, a null value prints as "null", and an empty
        // map gives "".
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            out.append(out.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return out.toString();
    }
}
