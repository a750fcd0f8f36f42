package com.huawei.ohos.zbuild.model;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * DependencyItem
 */
public interface DependencyItem {
    /**
     * getRequestedCoordinates
     *
     * @return String
     */
    @Nonnull
    String getRequestedCoordinates();

    /**
     * getArtifactAddress
     *
     * @return String
     */
    @Nonnull
    String getArtifactAddress();

    /**
     * getDependencies
     *
     * @return List
     */
    @Nonnull
    List<DependencyItem> getDependencies();
}
