/*
 * Bean for one component download request: the client's OS type, imei and country, plus the
 * component's path and version in a nested PathDto.
 */
package com.huawei.deveco.sdkmanager.core.dto;

/**
 * Download request of one component.
 */
public class DownReqDto {
    private String osType;

    private String imei;

    private String country;

    /**
     * A nested object rather than a string; the component's path and version sit inside it.
     */
    private PathDto path;

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public PathDto getPath() {
        return path;
    }

    public void setPath(PathDto path) {
        this.path = path;
    }
}
