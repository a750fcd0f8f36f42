/*
 * encrypt2Hex seals UTF-8 text under a fresh IV and returns hex of the IV plus the sealed bytes.
 * decryptHex2Str splits that layout back and opens it, so the two agree only with the same key
 * material and key length. Both build a new Cipher per call through cipher(), and one shared
 * SecureRandom supplies every IV.
 */
package com.huawei.deveco.common.security.encrypt;

import com.huawei.deveco.common.security.exception.CryptoException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * AES-GCM encryption of short texts such as passwords. The result is hex text: a random 12-byte
 * IV followed by the cipher text and its tag. The key is the first key-length bytes of the given
 * key material.
 */
public class CryptoKit {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Key length in bytes, e.g. 16 for AES-GCM-128; a shorter key array makes SecretKeySpec throw.
     */
    private final int keyLength;

    CryptoKit(int keyLength) {
        this.keyLength = keyLength;
    }

    public String encrypt2Hex(byte[] key, String plainText) {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        try {
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // For 5 bytes of text the sealed part is 5 + 16 tag bytes, so out is 12 + 21 = 33
            // bytes, or 66 hex characters.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Hex.encodeHexString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Encryption failed", e);
        }
    }

    public String decryptHex2Str(byte[] key, String hexText) throws CryptoException {
        try {
            // A null text decodes to no bytes, which is too short.
            byte[] data = Hex.decodeHex(Objects.toString(hexText, ""));
            // Data no longer than the IV holds no sealed part; data shorter than IV plus tag still
            // fails in doFinal.
            if (data.length <= IV_LENGTH) {
                throw new IllegalArgumentException("The encrypted text is too short");
            }
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, IV_LENGTH))
                    .doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | DecoderException | IllegalArgumentException e) {
            throw new CryptoException("Decryption failed", e);
        }
    }

    private Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, 0, keyLength, "AES"), new GCMParameterSpec(TAG_BITS, iv));
        return cipher;
    }
}
