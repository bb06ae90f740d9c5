/*
 * Hashes text to a lower-case hex MD5 string through the platform's MessageDigest.
 */
package com.lge.lgcloud.sdk.encrypt;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Hash {

    /** Lower-case hex MD5 of the UTF-8 bytes, 32 characters. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the 16-byte digest positive, and %032x restores leading zero digits,
            // so the result is always 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
