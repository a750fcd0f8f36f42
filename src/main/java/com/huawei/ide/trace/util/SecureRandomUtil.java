package com.huawei.ide.trace.util;

import java.security.SecureRandom;

/**
 * Random hex text from a secure source, for request ids and keys.
 */
public final class SecureRandomUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private SecureRandomUtil() {
    }

    /**
     * A random text of the given number of hex digits.
     */
    public static String getSecureRandom(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(HEX[RANDOM.nextInt(HEX.length)]);
        }
        return builder.toString();
    }
}
