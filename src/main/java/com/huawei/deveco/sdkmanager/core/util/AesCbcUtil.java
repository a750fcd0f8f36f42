/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, using a key given as a
 * hex string. encrypt produces the hex of a fresh random 16-byte IV followed by the hex of the
 * ciphertext. decrypt splits that string at the 32nd character to recover the IV, so the two
 * public methods have to be used as a pair. Empty inputs give an empty string, and cipher failures
 * are raised as IllegalStateException.
 */
package com.huawei.deveco.sdkmanager.core.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AesCbc pattern encryption decryption tool.
 */
public final class AesCbcUtil {
    private static final String EMPTY_STR = "";

    private static final Charset UTF_8 = StandardCharsets.UTF_8;

    /**
     * Aes cbc pattern encryption method.
     *
     * @param keyHexStr Encryption key.
     * @param content Content that needs to be encrypted.
     * @return Content ciphertext string after encryption.
     */
    public static String encrypt(String keyHexStr, String content) {
        // Null arguments throw here, whereas decrypt returns an empty string for null or empty
        // input.
        Objects.requireNonNull(keyHexStr, "key should not be null");
        Objects.requireNonNull(content, "content should not be null");
        try {
            // A new IV is generated on every call, so encrypting the same text twice gives
            // different output.
            return encrypt(HexUtil.hexString2ByteArray(keyHexStr), AesCbcUtil.generateRandomIv(),
                content.getBytes(UTF_8.name()));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            return EMPTY_STR;
        }
    }

    private static String encrypt(byte[] keyBytes, byte[] iv, byte[] content) {
        // Empty content returns "" instead of a block of padding, so encrypt("") gives "", which
        // decrypt also maps back to "".
        if (isByteEmpty(keyBytes) || isByteEmpty(iv) || isByteEmpty(content)) {
            return EMPTY_STR;
        }
        byte[] encryptedByteData = encryptByte(keyBytes, iv, content);
        if (isByteEmpty(encryptedByteData)) {
            return EMPTY_STR;
        }
        // Example: the 16-byte IV becomes 32 hex characters, and a 5-byte plaintext pads to one
        // 16-byte block, which is another 32 characters, for 64 in total. This assumes two hex
        // characters per byte, as the 32-character split in decrypt does.
        return HexUtil.byteArray2HexString(iv) + HexUtil.byteArray2HexString(encryptedByteData);
    }

    private static byte[] encryptByte(byte[] keyByte, byte[] iv, byte[] dataBytes) {
        try {
            // AES accepts only 16, 24 or 32 byte keys; any other length raises
            // InvalidKeyException, which is rethrown below.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyByte, "AES");
            IvParameterSpec paramSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, paramSpec);
            return cipher.doFinal(dataBytes);
        } catch (NoSuchAlgorithmException e) {
            // Each checked JCE exception is turned into an unchecked IllegalStateException, so
            // callers do not need to declare these exceptions.
            throw new IllegalStateException("Aes aesEncrypt(): getInstance - No such algorithm,transformation");
        } catch (InvalidKeyException e) {
            throw new IllegalStateException("Aes aesEncrypt(): init - Invalid key!");
        } catch (InvalidAlgorithmParameterException e) {
            throw new IllegalStateException("Aes aesEncrypt(): init - Invalid algorithm parameters !");
        } catch (NoSuchPaddingException e) {
            throw new IllegalStateException("Aes aesEncrypt(): No such filling parameters ");
        } catch (BadPaddingException e) {
            throw new IllegalStateException("Aes aesEncrypt(): False filling parameters!");
        } catch (IllegalBlockSizeException e) {
            throw new IllegalStateException("Aes aesEncrypt(): doFinal - The provided block is not filled with");
        }
    }

    /**
     * Aes cbc pattern decryption method.
     *
     * @param keyHexStr Decryption key.
     * @param content Ciphertext character string.
     * @return Decrypted plain text string.
     */
    public static String decrypt(String keyHexStr, String content) {
        if (StringUtil.isEmpty(keyHexStr) || StringUtil.isEmpty(content)) {
            return EMPTY_STR;
        }
        // Fewer than 32 characters cannot even hold the hex IV, so such input is rejected before
        // any parsing.
        if (content.length() < 32) {
            return EMPTY_STR;
        }
        // Example: for a 64-character input, characters 0 to 31 are the IV and characters 32 to 63
        // are the single ciphertext block.
        String ivStr = content.substring(0, 32);
        String encryptedMsg = content.substring(32);
        return decrypt(HexUtil.hexString2ByteArray(keyHexStr), HexUtil.hexString2ByteArray(ivStr),
            HexUtil.hexString2ByteArray(encryptedMsg));
    }

    private static String decrypt(byte[] keyBytes, byte[] ivBytes, byte[] encryptedBytes) {
        if (isByteEmpty(keyBytes) || isByteEmpty(ivBytes) || isByteEmpty(encryptedBytes)) {
            return EMPTY_STR;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec ivParamSpec = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParamSpec);
            byte[] bytes = cipher.doFinal(encryptedBytes);
            // The bytes are decoded as UTF-8, the same charset encrypt used to encode them.
            return new String(bytes, UTF_8);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("Aes aesDecrypt(): getInstance - No such algorithm,transformation");
        } catch (InvalidKeyException e) {
            throw new IllegalStateException("Aes aesDecrypt(): init - Invalid key!");
        } catch (InvalidAlgorithmParameterException e) {
            throw new IllegalStateException("Aes aesDecrypt(): init - Invalid algorithm parameters !");
        } catch (NoSuchPaddingException e) {
            throw new IllegalStateException("Aes aesDecrypt():  No such filling parameters ");
        } catch (BadPaddingException e) {
            // A wrong key or altered ciphertext usually shows up as a padding failure here, so it
            // throws rather than returning "".
            throw new IllegalStateException("Aes aesDecrypt(): False filling parameters!");
        } catch (IllegalBlockSizeException e) {
            throw new IllegalStateException("Aes aesDecrypt(): doFinal - The provided block is not filled with");
        }
    }

    private static boolean isByteEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    /**
     * Generate a random 16-byte array.
     *
     * @return Random generated byte array.
     */
    private static byte[] generateRandomIv() {
        // The IV is 16 bytes because a CBC IV must match the AES block size.
        SecureRandom random = new SecureRandom();
        byte[] ivParameter = new byte[16];
        random.nextBytes(ivParameter);
        return ivParameter;
    }
}
