package com.huawei.deveco.res.rsi.source;

import com.huawei.deveco.res.rrm.LocalResourceRepository;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the resources of one ResourceTable class come from: a package and a repository.
 */
public interface HosResourceSource {
    @Nullable
    String getPackageName();

    @NotNull
    LocalResourceRepository getResourceRepository();

    /**
     * The source sets whose resources are read.
     */
    enum SourceSet {
        MAIN
    }
}
