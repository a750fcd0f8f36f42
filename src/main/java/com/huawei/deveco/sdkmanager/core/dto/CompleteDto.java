package com.huawei.deveco.sdkmanager.core.dto;

/**
 * Complete archive of a component: its size in bytes, sent as a string, and its SHA-256.
 */
public class CompleteDto {
    private String size;

    private String checksum;

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }
}
