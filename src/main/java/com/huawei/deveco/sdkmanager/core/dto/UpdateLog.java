/*
 * Plain bean for one download record: package, device and client data, a description, and start
 * and end times. Every field is a String, and nothing checks any value.
 */
package com.huawei.deveco.sdkmanager.core.dto;

/**
 * Download record sent to the report service; the setters give the wire names.
 */
public class UpdateLog {
    private String packageName;

    private String deviceId;

    /**
     * The casing differs between fields (clientversion, versionID, appid), and each accessor
     * mirrors its field's name letter for letter.
     */
    private String clientversion;

    private String versionID;

    private String appid;

    private String deviceName;

    private String descinfo;

    /**
     * Start and end times are plain strings; nothing here parses them or checks their format.
     */
    private String startTime;

    private String endTime;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getClientversion() {
        return clientversion;
    }

    public void setClientversion(String clientversion) {
        this.clientversion = clientversion;
    }

    public String getVersionID() {
        return versionID;
    }

    public void setVersionID(String versionID) {
        this.versionID = versionID;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDescinfo() {
        return descinfo;
    }

    public void setDescinfo(String descinfo) {
        this.descinfo = descinfo;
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
