/*
 * Maps a case-insensitive algorithm name to a CryptoKit by its key size: "aes-gcm-256" gives 256 /
 * 8 = 32-byte keys.
 */
package com.huawei.deveco.common.security.encrypt;

import java.util.Locale;

/**
 * Creates the crypto kit for an algorithm name such as "AES-GCM-128".
 */
public final class CryptoKitFactory {
    private static final String AES_GCM = "AES-GCM-";

    private CryptoKitFactory() {
    }

    public static CryptoKit getInstance(String algorithm) {
        String name = algorithm == null ? "" : algorithm.toUpperCase(Locale.ROOT);
        if (!name.startsWith(AES_GCM)) {
            throw new IllegalArgumentException("Unsupported algorithm: " + algorithm);
        }
        // A non-numeric suffix throws NumberFormatException; the size itself is not checked here.
        int keyBits = Integer.parseInt(name.substring(AES_GCM.length()));
        return new CryptoKit(keyBits / Byte.SIZE);
    }
}
