/*
 * Mutable bean for one installed SDK component, holding its path, version, location, full name and
 * API version. It is filled through its setters and read back through its getters, with no checks
 * on any value.
 */
package com.huawei.deveco.sdkmanager.common.api;

/**
 * Installed SDK component as the headless API hands it out.
 */
public class SdkComponent {
    private String path;

    private String version;

    private String location;

    private String fullName;

    /**
     * An int, so an API version that was never set reads as 0, while the String fields read as
     * null.
     */
    private int apiVersion;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }
}
