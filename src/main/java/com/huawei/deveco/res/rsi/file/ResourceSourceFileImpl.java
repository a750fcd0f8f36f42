/*
 * Holds a relative path, which may be null, together with its repository configuration. Both are
 * set once in the constructor and returned as given, with no checks or changes.
 */
package com.huawei.deveco.res.rsi.file;

import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A resource source file known only by its relative path.
 */
public class ResourceSourceFileImpl implements ResourceSourceFile {
    /**
     * May be null, so callers of getRelativePath see null when no path under the resource folder
     * is known.
     */
    @Nullable
    private final String relativePath;

    @NotNull
    private final RepositoryConfiguration configuration;

    public ResourceSourceFileImpl(@Nullable String relativePath, @NotNull RepositoryConfiguration configuration) {
        this.relativePath = relativePath;
        this.configuration = configuration;
    }

    @Nullable
    @Override
    public String getRelativePath() {
        return relativePath;
    }

    @NotNull
    @Override
    public RepositoryConfiguration getConfiguration() {
        return configuration;
    }
}
