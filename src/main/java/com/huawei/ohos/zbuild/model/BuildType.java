/*
 * Read-only named build type model that exposes its signing configuration.
 */
package com.huawei.ohos.zbuild.model;

import javax.annotation.Nonnull;

import org.gradle.api.Named;

/**
 * BuildTypeData
 */
public interface BuildType extends Named {
    String getName();

    @Nonnull
    SigningConfig getSigningConfig();
}
