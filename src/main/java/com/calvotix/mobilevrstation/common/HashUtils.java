/*
 * Hashes the UTF-8 bytes with Guava's SHA-1, so the same text always gives the same 40-character
 * hex name.
 */
package com.calvotix.mobilevrstation.common;

import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;

/**
 * Digests for naming files after a value.
 */
public class HashUtils {

    /**
     * Lower-case hex SHA-1 of the UTF-8 text, safe as a file name.
     */
    @SuppressWarnings("deprecation")
    public static String SHA1(String value) {
        return Hashing.sha1().hashString(value, StandardCharsets.UTF_8).toString();
    }
}
