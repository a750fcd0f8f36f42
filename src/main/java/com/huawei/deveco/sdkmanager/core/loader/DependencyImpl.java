/*
 * Mutable holder for a dependency's path, minimum version and API version, filled through setters
 * and read through the Dependency interface.
 */
package com.huawei.deveco.sdkmanager.core.loader;

import com.huawei.deveco.sdkmanager.core.domain.Dependency;

/**
 * dependency impl.
 *
 */
class DependencyImpl implements Dependency {
    private String path;

    private String minVersion;

    /**
     * Stays 0 unless setApiVersion is called.
     */
    private int apiVersion;

    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    @Override
    public int getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }
}
