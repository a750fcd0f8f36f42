/*
 * Holds the version type and URL read from a download-query response; the version type defaults to
 * the commercial value until a setter overrides it.
 */
package com.huawei.tools.image.dto;

/**
 * 该类用于映射query agc下载下载接口的响应
 */
public class DownRspDto {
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
