package com.huawei.ohos.zbuild.model;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * DependencyGraphs
 */
public interface DependencyGraphs {
    /**
     * getCompileDependencies
     *
     * @return List
     */
    @Nonnull
    List<DependencyItem> getCompileDependencies();

    /**
     * getPackageDependencies
     *
     * @return List
     */
    @Nonnull
    List<DependencyItem> getPackageDependencies();
}
