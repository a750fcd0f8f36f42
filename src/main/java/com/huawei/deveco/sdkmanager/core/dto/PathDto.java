/*
 * Plain bean that pairs a component's path with the version to fetch; DownReqDto holds it as its
 * nested path object.
 */
package com.huawei.deveco.sdkmanager.core.dto;

/**
 * Component path and version of a download request.
 */
public class PathDto {
    private String path;

    private String version;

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
}
