package com.huawei.deveco.sdkmanager.core.util;

import java.util.Locale;

/**
 * Hex encoding of bytes.
 */
public final class HexUtil {
    private static final int RADIX = 16;

    private HexUtil() {
    }

    /**
     * Decode a hex string.
     *
     * @param hex hex string of even length
     * @return bytes
     */
    public static byte[] hexString2ByteArray(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Hex string of odd length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), RADIX);
        }
        return bytes;
    }

    /**
     * Encode bytes as a lower-case hex string.
     *
     * @param bytes bytes
     * @return hex string
     */
    public static String byteArray2HexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format(Locale.ENGLISH, "%02x", b));
        }
        return builder.toString();
    }
}
