package com.huawei.editor.archive;

import java.util.ArrayList;
import java.util.List;

/**
 * One hap as pack.info lists it in "packages": its name and the device types it supports.
 */
public class HapInfoInPackInfo {
    private String name;
    private String moduleType;
    private List<String> deviceType = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public List<String> getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(List<String> deviceType) {
        this.deviceType = deviceType;
    }
}
