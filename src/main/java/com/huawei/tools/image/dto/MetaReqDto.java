package com.huawei.tools.image.dto;

/**
 * Image list request: the device type and ABI to list images of.
 */
public class MetaReqDto {
    private String device;

    private String abi;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getAbi() {
        return abi;
    }

    public void setAbi(String abi) {
        this.abi = abi;
    }
}
