package com.huawei.deveco.sdkmanager.core.dto;

import java.util.Set;

/**
 * License request: the ids of the licenses and the language of their text.
 */
public class LicenseReqDto {
    private String language;

    private Set<String> licenseIds;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Set<String> getLicenseIds() {
        return licenseIds;
    }

    public void setLicenseIds(Set<String> licenseIds) {
        this.licenseIds = licenseIds;
    }
}
