/*
 * A Base64 encoder for raw bytes, the byte counterpart of EncryptUtils.toBase64fromString.
 */
package com.elvano.bcore.utils;

import android.util.Base64;

/**
 * Standard Base64 encoding (with padding, no line wraps).
 */
public class UesBase64 {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
