/*
 * Serializable copy of a SigningConfig's name and key store file.
 */
package com.huawei.harmony.project.gradle.model.impl;

import com.huawei.ohos.zbuild.model.SigningConfig;

import java.io.File;
import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class IdeSigningConfigImpl implements SigningConfig, Serializable {
    private static final long serialVersionUID = 3L;

    @NotNull
    private final String name;
    private final File keyStoreFile;

    IdeSigningConfigImpl() {
        name = "";
        keyStoreFile = null;
    }

    public IdeSigningConfigImpl(SigningConfig signingConfig) {
        // A null source gives the same result as the no-argument constructor, an empty name and a
        // null store file, instead of throwing.
        if (signingConfig == null) {
            name = "";
            keyStoreFile = null;
            return;
        }
        assert signingConfig != null;
        name = signingConfig.getName();
        // The store file comes from getStoreFile but is kept in keyStoreFile.
        keyStoreFile = signingConfig.getStoreFile();
    }

    @NotNull
    @Override
    public String getName() {
        return name;
    }

    @Override
    public File getStoreFile() {
        return keyStoreFile;
    }
}
