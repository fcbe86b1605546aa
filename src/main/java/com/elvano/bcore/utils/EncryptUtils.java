/*
 * Offers string helpers: toBase64fromString encodes the text's UTF-8 bytes as Base64 on one line,
 * and MD5 passes the text to the framework's Md5 helper.
 */
package com.elvano.bcore.utils;

import android.util.Base64;

import com.elvano.android.framework.crypt.Md5;

import java.nio.charset.StandardCharsets;

/**
 * Encoding helpers. deBase64fromString decodes nothing and returns its input: the hidden strings it
 * is given stay as they are.
 */
public class EncryptUtils {
    public static String deBase64fromString(String text) {
        return text;
    }

    public static String toBase64fromString(String text) {
        // NO_WRAP keeps the output on one line; for example, "ab" becomes "YWI=".
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String MD5(String text) {
        return Md5.getMD5(text);
    }
}
