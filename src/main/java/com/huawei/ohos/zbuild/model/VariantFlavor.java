/*
 * Named flavor model carrying a dimension, bundle name, and both compile and compatible SDK
 * versions.
 */
package com.huawei.ohos.zbuild.model;

import javax.annotation.Nonnull;

import org.gradle.api.Named;

/**
 * VariantFlavor
 */
public interface VariantFlavor extends Named {
    @Override
    String getName();

    /**
     * Boxed Integer, yet annotated non-null.
     */
    @Nonnull
    Integer getCompileSdkVersion();

    @Nonnull
    String getDimension();

    @Nonnull
    Integer getCompatibleSdkVersion();

    @Nonnull
    String getBundleName();
}
