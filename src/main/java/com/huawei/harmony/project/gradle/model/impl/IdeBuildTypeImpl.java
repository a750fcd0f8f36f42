/*
 * Serializable copy of a build type's name and signing configuration; the model constructor reads
 * both from the source model and wraps the signing config, while the no-argument constructor uses
 * an empty name and a default signing config.
 */
package com.huawei.harmony.project.gradle.model.impl;

import com.huawei.harmony.project.gradle.model.IdeBuildType;
import com.huawei.ohos.zbuild.model.BuildType;
import com.huawei.ohos.zbuild.model.SigningConfig;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * BuildType Impl
 */
public class IdeBuildTypeImpl implements IdeBuildType, Serializable {
    private static final long serialVersionUID = 3L;
    @NotNull
    private final String name;
    @NotNull
    private final SigningConfig signingConfig;

    /**
     * Constructor
     */
    IdeBuildTypeImpl() {
        this.name = "";
        this.signingConfig = new IdeSigningConfigImpl();
    }

    /**
     * Constructor
     *
     * @param buildType model
     */
    public IdeBuildTypeImpl(BuildType buildType) {
        this.name = buildType.getName();
        // The signing config is wrapped in its IDE implementation so it can be serialized along
        // with this object.
        this.signingConfig = new IdeSigningConfigImpl(buildType.getSigningConfig());
    }

    @NotNull
    @Override
    public String getName() {
        return name;
    }

    @NotNull
    @Override
    public SigningConfig getSigningConfig() {
        return signingConfig;
    }
}
