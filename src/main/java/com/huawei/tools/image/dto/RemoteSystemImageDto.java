/*
 * Holds one entry of the image server's list, through plain unchecked accessors. Its fields match
 * SystemImageRepo's, except that the device is one string and there is no location. Besides the
 * identity fields it carries the download size, checksum, description, release type and a meta
 * version.
 */
package com.huawei.tools.image.dto;

/**
 * Image entry of the image server's list; it names one device.
 */
public class RemoteSystemImageDto {
    /**
     * A single device string, while the local description and SystemImageRepo hold a list.
     */
    private String device;

    private String path;

    private String version;

    private String apiVersion;

    private String abi;

    private String osType;

    /**
     * A primitive long, so an entry whose size is never set reads as 0.
     */
    private long size;

    /**
     * Kept as text, exactly as set.
     */
    private String checksum;

    private String description;

    private String releaseType;

    /**
     * Separate from version; plain text with no parsing here.
     */
    private String metaVersion;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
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

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReleaseType() {
        return releaseType;
    }

    public void setReleaseType(String releaseType) {
        this.releaseType = releaseType;
    }

    public String getMetaVersion() {
        return metaVersion;
    }

    public void setMetaVersion(String metaVersion) {
        this.metaVersion = metaVersion;
    }
}
