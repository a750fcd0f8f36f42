/*
 * Rebuilds a secret as a char array from classpath resources: three hex-encoded parts are XORed
 * into a password, which with a hex salt goes through PBKDF2-HMAC-SHA256 to derive a root key, and
 * that hex root key decrypts a stored string through AesCbcUtil. loadKey is the only public entry,
 * and every resource read goes through loadString. Checked key-derivation exceptions and
 * IllegalStateException are wrapped in one IllegalStateException with a message. Nothing is
 * cached, so each call repeats the reads and the derivation.
 */
package com.huawei.deveco.sdkmanager.common.net;

import com.huawei.deveco.sdkmanager.core.util.AesCbcUtil;
import com.huawei.deveco.sdkmanager.core.util.HexUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class TrustStoreMaterial {
    /**
     * Iteration count, salt and key length together fix the derived root key, so changing any of
     * them stops the stored data from decrypting.
     */
    private static final int ITERATE_COUNT = 10000;

    /**
     * Length in bits: 128 bits is 16 bytes, so the root key is a 32-character hex string.
     */
    private static final int PB_KEY_LENGTH = 128;

    private static final int KEY_LENGTH = 32;

    private static final String RES = "res";

    /**
     * Each path is read whole as one string; the three component files must decode from hex to the
     * same number of bytes.
     */
    private static final String COMPONENT_ONE = "res/jk/a23";

    private static final String COMPONENT_TWO = "res/kc/0cc";

    private static final String COMPONENT_THREE = "res/gr/fcf";

    private static final String SALT = "res/c0/d9d";

    private static final String DATA = "res/cf/4a";

    public char[] loadKey() {
        try {
            char[] component = loadComponent();
            // The salt resource holds hex text and is decoded to raw bytes before derivation.
            byte[] componentSalt = HexUtil.hexString2ByteArray(loadString(SALT));
            String trustMaterial = loadString(DATA);
            String rootKey = pBKDFEncrypt(component, componentSalt);
            // The hex root key is the decryption key and the DATA contents are the input.
            String trustKey = AesCbcUtil.decrypt(rootKey, trustMaterial);
            return trustKey.toCharArray();
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | IllegalStateException e) {
            // The cause is kept so the original failure stays visible.
            throw new IllegalStateException("Load trust material failed", e);
        }
    }

    private char[] loadComponent() {
        String certificateComponentOne = loadString(COMPONENT_ONE);
        String certificateComponentTwo = loadString(COMPONENT_TWO);
        String certificateComponentThree = loadString(COMPONENT_THREE);
        return combinedComponents(certificateComponentOne, certificateComponentTwo, certificateComponentThree);
    }

    private String loadString(String materialPath) {
        StringBuilder sb = new StringBuilder(32);
        try (
                InputStream inputStream = getClass().getClassLoader().getResourceAsStream(materialPath);
                InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                BufferedReader bufferedReader = new BufferedReader(reader);
        ) {
            String line;
            // readLine drops line terminators, so a resource holding "ab" and "cd" on two lines
            // yields "abcd".
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // loadKey catches this exception and wraps it with its own message.
            throw new IllegalStateException();
        }
        return sb.toString();
    }

    private static String pBKDFEncrypt(char[] password, byte[] salt) throws NoSuchAlgorithmException,
        InvalidKeySpecException {
        PBEKeySpec spec = new PBEKeySpec(password, salt, ITERATE_COUNT, PB_KEY_LENGTH);
        SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        byte[] hash = skf.generateSecret(spec).getEncoded();
        // Encodes the 16 derived bytes as hex, giving 32 characters.
        return HexUtil.byteArray2HexString(hash);
    }

    // XORs the three hex-encoded components into the password material
    private char[] combinedComponents(String first, String second, String third) {
        // The three components are decoded from hex before they are combined.
        byte[] c1 = HexUtil.hexString2ByteArray(first);
        byte[] c2 = HexUtil.hexString2ByteArray(second);
        byte[] c3 = HexUtil.hexString2ByteArray(third);
        // Lengths of 8, 8 and 7 bytes fail here, before any XOR is done.
        if (!checkLength(c1, c2, c3)) {
            throw new IllegalStateException("combined component failed");
        }
        int len = c1.length;
        byte[] combined = new byte[len];
        for (int i = 0; i < len; i++) {
            // Byte-wise XOR, for example 0x0F ^ 0xF0 ^ 0xFF gives 0x00.
            combined[i] = (byte) (c1[i] ^ c2[i] ^ c3[i]);
        }
        // The combined bytes are decoded as UTF-8, so any malformed sequence becomes a replacement
        // character in the password.
        return new String(combined, StandardCharsets.UTF_8).toCharArray();
    }

    /**
     * Returns true only when all three arrays have the same length.
     */
    private boolean checkLength(byte[] bytes1, byte[] bytes2, byte[] bytes3) {
        if (bytes1.length != bytes2.length) {
            return false;
        }
        if (bytes1.length != bytes3.length) {
            return false;
        }
        return true;
    }
}
