/*
 * Serializable copy of a module's default configuration: the compatible SDK version and three
 * source-set providers, for main code, extra ohos tests and extra unit tests. The model
 * constructor wraps each provider in IdeSourceSetsProviderImpl, and the package-private
 * no-argument constructor sets version 0 with empty providers.
 */
package com.huawei.harmony.project.gradle.model.impl;

import com.huawei.ohos.zbuild.model.DefaultConfigModel;
import com.huawei.ohos.zbuild.model.SourceSetsProvider;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * DefaultConfig Impl
 */
public class IdeDefaultConfigImpl implements DefaultConfigModel, Serializable {
    private static final long serialVersionUID = 3L;
    private final int compatibleSdkVersion;
    @NotNull
    private final SourceSetsProvider sourceSetsProvider;
    @NotNull
    private final SourceSetsProvider extraOhosTestSourceSetsProvider;
    @NotNull
    private final SourceSetsProvider extraUnitTestSourceSetsProvider;

    /**
     * Constructor
     */
    IdeDefaultConfigImpl() {
        this.compatibleSdkVersion = 0;
        // The default instance gives each provider an empty wrapper so none of the not-null
        // getters returns null.
        this.sourceSetsProvider = new IdeSourceSetsProviderImpl();
        this.extraOhosTestSourceSetsProvider = new IdeSourceSetsProviderImpl();
        this.extraUnitTestSourceSetsProvider = new IdeSourceSetsProviderImpl();
    }

    /**
     * Constructor
     *
     * @param defaultConfigModel model
     */
    public IdeDefaultConfigImpl(DefaultConfigModel defaultConfigModel) {
        // The model's Integer is unboxed into an int field, so a null version from the model
        // throws NullPointerException here.
        this.compatibleSdkVersion = defaultConfigModel.getCompatibleSdkVersion();
        this.sourceSetsProvider = new IdeSourceSetsProviderImpl(defaultConfigModel.getSourceSetsProvider());
        this.extraUnitTestSourceSetsProvider =
                new IdeSourceSetsProviderImpl(defaultConfigModel.getExtraUnitTestSourceSetsProvider());
        this.extraOhosTestSourceSetsProvider =
                new IdeSourceSetsProviderImpl(defaultConfigModel.getExtraOhosTestSourceSetsProvider());
    }

    @Override
    public Integer getCompatibleSdkVersion() {
        return compatibleSdkVersion;
    }

    @NotNull
    @Override
    public SourceSetsProvider getSourceSetsProvider() {
        return this.sourceSetsProvider;
    }

    @NotNull
    @Override
    public SourceSetsProvider getExtraOhosTestSourceSetsProvider() {
        return this.extraOhosTestSourceSetsProvider;
    }

    @NotNull
    @Override
    public SourceSetsProvider getExtraUnitTestSourceSetsProvider() {
        return this.extraUnitTestSourceSetsProvider;
    }
}
