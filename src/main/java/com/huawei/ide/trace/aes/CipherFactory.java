/*
 * Supplies one shared AES-GCM cipher that seals and opens telemetry text under a key given as hex
 * digits. Encrypting draws a random nonce, seals the UTF-8 bytes and returns Base64 of the nonce
 * followed by the ciphertext with its tag. Decrypting splits these apart again and gives an empty
 * string on any failure.
 */
package com.huawei.ide.trace.aes;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Hands out the ciphers of the telemetry files and uploads.
 */
public final class CipherFactory {
    private static final CipherFactory INSTANCE = new CipherFactory();

    private final ICipher aes = new AesGcmCipher();

    /**
     * The kinds of cipher.
     */
    public enum CryptType {
        AES
    }

    private CipherFactory() {
    }

    public static CipherFactory getInstance() {
        return INSTANCE;
    }

    /**
     * CryptType holds AES alone, and the shared cipher comes back for any argument, null included.
     */
    public ICipher getCrypto(CryptType type) {
        return aes;
    }

    /**
     * AES in GCM mode: a fresh 12-byte nonce for every text, written as Base64 of nonce and
     * sealed bytes, so that each text stays on one line.
     */
    private static final class AesGcmCipher implements ICipher {
        private static final int NONCE_LENGTH = 12;

        /**
         * A 128-bit tag makes the sealed bytes 16 longer than the input: 5 bytes of text give 21
         * sealed bytes, 33 with the nonce, and 44 Base64 characters.
         */
        private static final int TAG_BITS = 128;

        private final SecureRandom random = new SecureRandom();

        @Override
        public String encrypt(String key, String content) {
            return encrypt(key, content.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public String encrypt(String key, byte[] content) {
            try {
                byte[] nonce = new byte[NONCE_LENGTH];
                // A nonce must not repeat under one key, so each call draws a fresh random one.
                random.nextBytes(nonce);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, nonce));
                byte[] sealed = cipher.doFinal(content);
                byte[] result = new byte[NONCE_LENGTH + sealed.length];
                System.arraycopy(nonce, 0, result, 0, NONCE_LENGTH);
                System.arraycopy(sealed, 0, result, NONCE_LENGTH, sealed.length);
                return Base64.getEncoder().encodeToString(result);
            } catch (GeneralSecurityException | DecoderException e) {
                // A key with an odd number of digits or a non-hex digit fails here as a
                // DecoderException and is rethrown unchecked.
                throw new IllegalStateException("AES encryption failed", e);
            }
        }

        @Override
        public String decrypt(String key, String content) {
            try {
                byte[] data = Base64.getDecoder().decode(content.trim());
                // Input no longer than the nonce has no sealed part to open.
                if (data.length <= NONCE_LENGTH) {
                    return "";
                }
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, data, 0, NONCE_LENGTH));
                return new String(cipher.doFinal(data, NONCE_LENGTH, data.length - NONCE_LENGTH), StandardCharsets.UTF_8);
            } catch (GeneralSecurityException | DecoderException | IllegalArgumentException e) {
                // Malformed Base64 throws IllegalArgumentException, and a wrong key or altered
                // bytes fail the tag check; each gives the empty string instead of an exception.
                return "";
            }
        }

        private static SecretKeySpec secretKey(String key) throws DecoderException {
            // 32 hex digits decode to 16 bytes, an AES-128 key.
            return new SecretKeySpec(Hex.decodeHex(key.toCharArray()), "AES");
        }
    }
}
