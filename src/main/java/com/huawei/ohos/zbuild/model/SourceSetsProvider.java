/*
 * Named group of source locations: one config JSON file plus collections of Java, resource, zidl
 * and JS directories.
 */
package com.huawei.ohos.zbuild.model;

import java.io.File;
import java.util.Collection;

import javax.annotation.Nonnull;

import org.gradle.api.Named;

/**
 * SourceSetsProvider
 */
public interface SourceSetsProvider extends Named {
    @Nonnull
    String getName();

    @Nonnull
    File getConfigJsonFile();

    /**
     * Annotated non-null, so an empty collection rather than null stands for no directories.
     */
    @Nonnull
    Collection<File> getJavaSourceDirectories();

    @Nonnull
    Collection<File> getResourcesDirectories();

    @Nonnull
    Collection<File> getZidlDirectories();

    @Nonnull
    Collection<File> getJsDirectories();
}
