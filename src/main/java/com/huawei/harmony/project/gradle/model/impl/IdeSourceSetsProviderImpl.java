/*
 * Serializable record of one source set, holding its name, its config JSON file and four directory
 * collections for Java sources, resources, zidl and JS files. The copying constructor reads each
 * value once from a SourceSetsProvider, and the getters return them as stored.
 */
package com.huawei.harmony.project.gradle.model.impl;

import com.huawei.ohos.zbuild.model.SourceSetsProvider;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class IdeSourceSetsProviderImpl implements SourceSetsProvider, Serializable {
    private static final long serialVersionUID = 3L;
    private final String name;
    private final File configJsonFile;
    private final Collection<File> javaSourceDirs;
    private final Collection<File> resourcesDirs;
    private final Collection<File> zidlDirs;
    private final Collection<File> jsDirs;

    /**
     * In the empty form the name is empty, the config file is null and all four directory
     * collections are immutable empty lists.
     */
    IdeSourceSetsProviderImpl() {
        name = "";
        configJsonFile = null;
        javaSourceDirs = Collections.emptyList();
        resourcesDirs = Collections.emptyList();
        zidlDirs = Collections.emptyList();
        jsDirs = Collections.emptyList();
    }

    public IdeSourceSetsProviderImpl(SourceSetsProvider sourceSetsProvider) {
        name = sourceSetsProvider.getName();
        configJsonFile = sourceSetsProvider.getConfigJsonFile();
        // The four collections are stored by reference and are not copied here, so the snapshot
        // shares them with the source object; a null source throws NullPointerException at the
        // first getter call.
        javaSourceDirs = sourceSetsProvider.getJavaSourceDirectories();
        resourcesDirs = sourceSetsProvider.getResourcesDirectories();
        zidlDirs = sourceSetsProvider.getZidlDirectories();
        jsDirs = sourceSetsProvider.getJsDirectories();
    }

    @NotNull
    @Override
    public String getName() {
        return name;
    }

    @NotNull
    @Override
    public File getConfigJsonFile() {
        return configJsonFile;
    }

    @NotNull
    @Override
    public Collection<File> getJavaSourceDirectories() {
        return javaSourceDirs;
    }

    @NotNull
    @Override
    public Collection<File> getResourcesDirectories() {
        return resourcesDirs;
    }

    @NotNull
    @Override
    public Collection<File> getZidlDirectories() {
        return zidlDirs;
    }

    @NotNull
    @Override
    public Collection<File> getJsDirectories() {
        return jsDirs;
    }
}
