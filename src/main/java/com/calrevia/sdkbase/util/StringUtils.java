/*
 * Hashes a string with MD5 and returns the digest as lowercase hexadecimal text.
 */
package com.calrevia.sdkbase.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

    /**
     * 小写十六进制的MD5
     */
    public static String getMD5(String str) throws NoSuchAlgorithmException {
        // The text is encoded as UTF-8 before hashing, so the same string hashes the same on every
        // device.
        byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff stops sign extension, so the byte -1 prints as "ff". The 16-byte
            // digest gives 32 characters.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
