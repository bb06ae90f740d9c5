/*
 * Hashes text to a lower-case hex SHA-512 string through the platform's MessageDigest.
 */
package com.lge.lgcloud.sdk.encrypt;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA512Encrypt {

    /** Lower-case hex SHA-512 of the UTF-8 bytes, 128 characters. */
    public static String encryption(String plain) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(plain.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the 64-byte digest as unsigned, and %0128x restores leading zero
            // digits, so the string is always 128 characters.
            return String.format("%0128x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
