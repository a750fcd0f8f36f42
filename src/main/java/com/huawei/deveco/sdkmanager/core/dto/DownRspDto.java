/*
 * Mutable holder for a download response: a URL and a numeric version type.
 */
package com.huawei.deveco.sdkmanager.core.dto;

public class DownRspDto {
    /**
     * Defaults to COMMERCIAL's code, 1, so a response that never sets the type reads as
     * commercial.
     */
    private int versionType = VersionType.COMMERCIAL.value();

    private String url;

    public int getVersionType() {
        return versionType;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
