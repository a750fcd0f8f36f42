package com.huawei.deveco.res.rsi.file;

import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file that declares value resources, known by its path relative to the resource folder.
 */
public interface ResourceSourceFile {
    /**
     * The path relative to the resource folder, such as "base/element/string.json".
     */
    @Nullable
    String getRelativePath();

    @NotNull
    RepositoryConfiguration getConfiguration();
}
