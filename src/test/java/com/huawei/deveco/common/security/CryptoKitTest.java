/*
 * Checks that a key read or created for a folder is the same on each read and decrypts only what
 * it encrypted, and which passwords the strength check refuses.
 */
package com.huawei.deveco.common.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.huawei.deveco.common.security.encrypt.CryptoKit;
import com.huawei.deveco.common.security.encrypt.CryptoKitFactory;
import com.huawei.deveco.common.security.encrypt.KeyManager;
import com.huawei.deveco.common.security.exception.CryptoException;
import com.huawei.deveco.common.security.util.PasswordValidator;
import com.huawei.deveco.common.security.util.SecurityException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CryptoKitTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void passwordsDecryptOnlyWithTheKeyOfTheirFolder() throws Exception {
        KeyManager keyManager = new KeyManager();
        byte[] key = keyManager.readOrCreateKey(folder.newFolder("store").getPath());
        // Reading again through a differently built path to the same folder gives back the same
        // key bytes.
        assertArrayEquals(key, keyManager.readOrCreateKey(folder.getRoot() + "/store"));
        byte[] otherKey = keyManager.readOrCreateKey(folder.newFolder("other").getPath());

        CryptoKit kit = CryptoKitFactory.getInstance("AES-GCM-128");
        String secret = kit.encrypt2Hex(key, "Pa55word!");
        // Encrypting the same password twice gives different hex, so encryption isn't
        // deterministic, yet each result decrypts with its key.
        assertNotEquals(secret, kit.encrypt2Hex(key, "Pa55word!"));
        assertEquals("Pa55word!", kit.decryptHex2Str(key, secret));
        // The other folder's key and a text that isn't hex both throw CryptoException instead of
        // returning some plaintext.
        assertThrows(CryptoException.class, () -> kit.decryptHex2Str(otherKey, secret));
        assertThrows(CryptoException.class, () -> kit.decryptHex2Str(key, "not hex"));
    }

    @Test
    public void weakPasswordsAreRefused() throws Exception {
        // Eight letters and digits pass; five characters, letters only, or a space each fail.
        PasswordValidator.checkPasswordStrength("abcdef12".toCharArray());
        assertThrows(SecurityException.class, () -> PasswordValidator.checkPasswordStrength("abc12".toCharArray()));
        assertThrows(SecurityException.class, () -> PasswordValidator.checkPasswordStrength("abcdefgh".toCharArray()));
        assertThrows(SecurityException.class, () -> PasswordValidator.checkPasswordStrength("abcd 1234".toCharArray()));
    }
}
