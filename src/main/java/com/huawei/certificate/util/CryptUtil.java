/*
 * Encrypts and decrypts keystore passwords with an AES-GCM-128 CryptoKit, producing hex strings.
 * The key material comes from KeyManager.readOrCreateKey using the keystore file's parent
 * directory. A password encrypted for one keystore path therefore has to be decrypted with a path
 * in the same directory.
 */
package com.huawei.certificate.util;

import com.huawei.common.StringNormalizer;
import com.huawei.deveco.common.security.encrypt.CryptoKit;
import com.huawei.deveco.common.security.encrypt.CryptoKitFactory;
import com.huawei.deveco.common.security.encrypt.KeyManager;
import com.huawei.deveco.common.security.exception.CryptoException;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;

import org.apache.commons.lang.StringUtils;

/**
 * 密码加密
 *
 */
public class CryptUtil {
    private static final Logger LOGGER = Logger.getInstance(CryptUtil.class);

    private static final KeyManager KEY_MANAGER = new KeyManager();

    private static final CryptoKit CRYPTO_KIT = CryptoKitFactory.getInstance("AES-GCM-128");

    /**
     * 密码加密
     *
     * @param storeFile 密钥库路径
     * @param passwords 密码
     * @return 加密后密码字符串，失败返回空
     */
    public static String getEncryptPassword(String storeFile, char[] passwords) {
        if (StringUtils.isEmpty(storeFile)) {
            return "";
        }
        if (passwords == null || passwords.length == 0) {
            return "";
        }
        // The path is normalised before its parent directory is taken; that directory is where key
        // material is read or created.
        String meterialDir = new File(StringNormalizer.normalize(storeFile)).getParent();
        byte[] entropy = KEY_MANAGER.readOrCreateKey(meterialDir);
        return CRYPTO_KIT.encrypt2Hex(entropy, new String(passwords));
    }

    /**
     * 密码解密
     *
     * @param storePassword 已经加密后的密码
     * @param storeFile     密钥库路径
     * @return 解密后密钥库密码字符串
     */
    public static String getDecryptStorePassword(String storePassword, String storeFile) {
        // An empty keystore path gives an empty password without touching key material.
        if (StringUtils.isEmpty(storeFile)) {
            return "";
        }
        String meterialDir = new File(storeFile).getParent();
        String decrptStorePassword = "";
        try {
            byte[] entropy = KEY_MANAGER.readOrCreateKey(meterialDir);
            decrptStorePassword = CRYPTO_KIT.decryptHex2Str(entropy, storePassword);
            // A null decryption result becomes an empty string, so callers always get a non-null
            // value.
            if (decrptStorePassword == null) {
                decrptStorePassword = "";
            }
        } catch (CryptoException exception) {
            LOGGER.warn(exception);
        }
        return decrptStorePassword;
    }
}
