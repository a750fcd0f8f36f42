/*
 * Serializable snapshot of a build-type container: the constructor taking a model wraps its build
 * type and source sets in IDE implementations, and the getters return those wrappers. The
 * package-private no-argument constructor fills both fields with empty defaults, so neither
 * not-null getter returns null.
 */
package com.huawei.harmony.project.gradle.model.impl;

import com.huawei.harmony.project.gradle.model.IdeBuildType;
import com.huawei.harmony.project.gradle.model.IdeBuildTypeContainer;
import com.huawei.ohos.zbuild.model.BuildType;
import com.huawei.ohos.zbuild.model.BuildTypeContainer;
import com.huawei.ohos.zbuild.model.SourceSetsProvider;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * BuildTypeContainer Impl
 */
public class IdeBuildTypeContainerImpl implements IdeBuildTypeContainer, Serializable {
    private static final long serialVersionUID = 3L;
    @NotNull
    private final IdeBuildType buildType;
    @NotNull
    private final IdeSourceSetsProviderImpl sourceSetsProvider;

    /**
     * Constructor
     */
    IdeBuildTypeContainerImpl() {
        // Default instances get empty wrappers to keep the not-null contract on both fields.
        this.buildType = new IdeBuildTypeImpl();
        this.sourceSetsProvider = new IdeSourceSetsProviderImpl();
    }

    /**
     * Constructor
     *
     * @param buildTypeContainer model
     */
    public IdeBuildTypeContainerImpl(BuildTypeContainer buildTypeContainer) {
        // Both parts are rebuilt as IDE implementations, so the stored objects are the
        // Serializable types declared for the fields.
        this.buildType = new IdeBuildTypeImpl(buildTypeContainer.getBuildType());
        this.sourceSetsProvider = new IdeSourceSetsProviderImpl(buildTypeContainer.getSourceSetsProvider());
    }

    @NotNull
    @Override
    public BuildType getBuildType() {
        return buildType;
    }

    @NotNull
    @Override
    public SourceSetsProvider getSourceSetsProvider() {
        return sourceSetsProvider;
    }
}
