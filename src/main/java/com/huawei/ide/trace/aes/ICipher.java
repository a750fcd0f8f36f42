package com.huawei.ide.trace.aes;

/**
 * Encrypts telemetry text with a key given as hex digits. A text that can't be decrypted gives
 * an empty string.
 */
public interface ICipher {
    String encrypt(String key, String content);

    String encrypt(String key, byte[] content);

    String decrypt(String key, String content);
}
