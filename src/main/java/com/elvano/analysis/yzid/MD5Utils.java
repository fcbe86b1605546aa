/*
 * Hashes the UTF-8 bytes of the text with MD5 and prints each of the 16 digest bytes as two hex
 * digits.
 */
package com.elvano.analysis.yzid;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 for the yzid: the digest of a text as 32 lower-case hex characters.
 */
public class MD5Utils {

    public static String md5Decode32(String content) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xFF keeps a negative byte positive, so byte -1 prints as "ff" and
                // byte 10 prints as "0a".
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
