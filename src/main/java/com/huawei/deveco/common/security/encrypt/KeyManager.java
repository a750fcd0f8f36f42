package com.huawei.deveco.common.security.encrypt;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;

/**
 * Keeps one random key per directory, in the file ".key" of that directory, so that what was
 * encrypted for a directory decrypts only with the material kept there.
 */
public class KeyManager {
    private static final String KEY_FILE = ".key";
    private static final int KEY_LENGTH = 32;

    public byte[] readOrCreateKey(String materialDir) {
        Path keyFile = Paths.get(materialDir == null ? "" : materialDir, KEY_FILE);
        try {
            if (Files.isRegularFile(keyFile)) {
                byte[] key = Files.readAllBytes(keyFile);
                if (key.length == KEY_LENGTH) {
                    return key;
                }
            }
            byte[] key = new byte[KEY_LENGTH];
            new SecureRandom().nextBytes(key);
            File dir = keyFile.toAbsolutePath().getParent().toFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            Files.write(keyFile, key);
            return key;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
