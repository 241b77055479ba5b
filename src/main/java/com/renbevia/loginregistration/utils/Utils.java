package com.renbevia.loginregistration.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    private Utils() {
    }

    /**
     * The MD5 digest of the UTF-8 bytes of text, as 32 lowercase hex digits.
     */
    public static String getMd5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Fixing UTF-8 makes the digest independent of the platform's default charset. A null
            // text throws a NullPointerException.
            byte[] hash = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // b & 0xff gives 0..255 and %02x pads to two digits, so 10 becomes "0a" and -1
                // becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5.
            throw new IllegalStateException(e);
        }
    }
}
