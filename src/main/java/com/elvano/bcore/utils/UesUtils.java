/*
 * Provides RSA public-key helpers. getPublicKeyFromBase64String turns key text into a PublicKey,
 * or null when it cannot be parsed. encryptRSAEx encrypts a single block with that key. A null key
 * passed on to encryptRSAEx makes Cipher.init throw.
 */
package com.elvano.bcore.utils;

import android.util.Base64;

import com.elvano.bcore.base.BCoreLog;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA helpers: reading a Base64 X.509 public key and encrypting one block with it.
 */
public class UesUtils {
    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /** The RSA public key in a Base64 X.509 (SubjectPublicKeyInfo) string, or null on failure. */
    public static PublicKey getPublicKeyFromBase64String(String key) {
        try {
            byte[] encoded = Base64.decode(key, Base64.DEFAULT);
            // KeyFactory parses only the X.509 SubjectPublicKeyInfo form. Other key encodings fail
            // here and give null.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            BCoreLog.w("getPublicKeyFromBase64String failed", e);
            return null;
        }
    }

    /**
     * Encrypts data[offset, offset + length) with RSA/ECB/PKCS1Padding. The length must fit one
     * RSA block (key size in bytes minus 11).
     */
    public static byte[] encryptRSAEx(byte[] data, int offset, int length, PublicKey key)
            throws Exception {
        // Each call gets a new Cipher because Cipher instances are not thread-safe. PKCS#1 v1.5
        // padding is random, so the same input encrypts differently each time.
        Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // A 2048-bit key takes at most 256 - 11 = 245 bytes per call. Longer input makes doFinal
        // throw, and the exception goes to the caller.
        return cipher.doFinal(data, offset, length);
    }
}
