package com.huawei.deveco.sdkmanager.core.dto;

/**
 * Stage of a download, as the report service names its operate type.
 */
public enum DownloadType {
    START_DOWNLOAD("0"),
    DOWNLOAD_SUCCESS("1"),
    DOWNLOAD_FAILED("2");

    private final String value;

    DownloadType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
