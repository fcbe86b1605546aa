/*
 * Single reflective lookup: loads the class through the context's class loader and calls its
 * static get(String), so invoke gets a null receiver.
 */
package com.elvano.bcore.module.collect.utils;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads a system property (android.os.SystemProperties, hidden from apps) by reflection; "" when
 * it is unset or cannot be read.
 */
public class SystemPropertiesProxy {
    public static String get(Context context, String key) {
        try {
            Class<?> properties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            // Any failure, whether a missing class, a missing method or denied access, is printed
            // and answers "".
            return value == null ? "" : (String) value;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
