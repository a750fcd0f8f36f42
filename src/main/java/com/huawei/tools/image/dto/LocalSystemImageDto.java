/*
 * Holds the description of one installed image: device types, path, version, API version, ABI and
 * release type, through plain unchecked accessors. Unlike the remote entry it keeps devices as a
 * list and has no OS type, size or checksum.
 */
package com.huawei.tools.image.dto;

import java.util.List;

/**
 * Image description of an installed image's uni-package.json.
 */
public class LocalSystemImageDto {
    /**
     * A list of device types, whereas a remote entry names one device as a string.
     */
    private List<String> device;

    private String path;

    private String version;

    private String apiVersion;

    private String abi;

    private String releaseType;

    public List<String> getDevice() {
        return device;
    }

    public void setDevice(List<String> device) {
        this.device = device;
    }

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

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getAbi() {
        return abi;
    }

    public void setAbi(String abi) {
        this.abi = abi;
    }

    public String getReleaseType() {
        return releaseType;
    }

    public void setReleaseType(String releaseType) {
        this.releaseType = releaseType;
    }
}
