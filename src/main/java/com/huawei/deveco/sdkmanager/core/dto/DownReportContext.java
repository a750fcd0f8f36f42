package com.huawei.deveco.sdkmanager.core.dto;

/**
 * State of one download to report: its stage and UTC start and end times.
 */
public class DownReportContext {
    private DownloadType downloadType;

    private String startTime;

    private String endTime;

    public DownloadType getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(DownloadType downloadType) {
        this.downloadType = downloadType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
