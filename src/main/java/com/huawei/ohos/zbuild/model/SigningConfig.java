/*
 * Named signing configuration that adds one accessor, a store file declared non-null.
 */
package com.huawei.ohos.zbuild.model;

import java.io.File;

import javax.annotation.Nonnull;

import org.gradle.api.Named;

/**
 * SigningConfigData
 */
public interface SigningConfig extends Named {
    @Override
    String getName();

    @Nonnull
    File getStoreFile();
}
