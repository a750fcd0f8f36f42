/*
 * Mutable data holder for one dependency entry: a component path, a minimum version and an API
 * version.
 */
package com.huawei.deveco.sdkmanager.core.dto;

public class DependencyDto {
    private String path;
    private String minVersion;
    /**
     * Stays 0 until setApiVersion is called.
     */
    private int apiVersion = 0;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }
}
