/*
 * Pairs a build type with a source sets provider, both declared non-null.
 */
package com.huawei.ohos.zbuild.model;

import javax.annotation.Nonnull;

/**
 * BuildTypeContainer
 */
public interface BuildTypeContainer {
    @Nonnull
    BuildType getBuildType();

    @Nonnull
    SourceSetsProvider getSourceSetsProvider();
}
