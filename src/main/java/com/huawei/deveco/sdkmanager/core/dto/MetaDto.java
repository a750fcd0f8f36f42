/*
 * Mutable holder for a single meta version string.
 */
package com.huawei.deveco.sdkmanager.core.dto;

public class MetaDto {
    private String metaVersion;

    public String getMetaVersion() {
        return metaVersion;
    }

    public void setMetaVersion(String metaVersion) {
        this.metaVersion = metaVersion;
    }
}
