/*
 * Mutable request body for component metadata. It carries an OS type, an entire flag, an imei
 * value, a list of component paths, an API version and a meta version. Every field is a plain
 * property with no validation.
 */
package com.huawei.deveco.sdkmanager.core.dto;

import java.util.List;

public class MetaReqDto {
    private String osType;
    /**
     * Defaults to false until setEntire is called.
     */
    private boolean entire;
    private String imei;
    /**
     * The list is stored and returned as given, with no copy, so later changes to the caller's
     * list show through getPaths.
     */
    private List<String> paths;
    /**
     * Kept as a String here, whereas DependencyDto holds its API version as an int.
     */
    private String apiVersion;
    private String metaVersion;

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public boolean isEntire() {
        return entire;
    }

    public void setEntire(boolean entire) {
        this.entire = entire;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public List<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getMetaVersion() {
        return metaVersion;
    }

    public void setMetaVersion(String metaVersion) {
        this.metaVersion = metaVersion;
    }
}
