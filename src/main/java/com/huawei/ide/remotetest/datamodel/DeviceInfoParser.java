/*
 * Takes a snapshot of a Device's name, model, EMUI version, resolution and valid flag at
 * construction. Its getters return the string values with null or empty replaced by "". Later
 * changes to the Device are not seen; only valid can be changed afterwards, through setValid. The
 * public constants name the keys for these and related device fields.
 */
package com.huawei.ide.remotetest.datamodel;

import org.apache.commons.lang.StringUtils;

/**
 * Device information parsing to be uploaded
 *
 */
public class DeviceInfoParser {
    public static final String PHONE_NAME = "phoneName";
    public static final String PHONE_MODEL = "model";
    public static final String PHONE_EMUI = "emui";
    public static final String PHONE_HARDWARE = "hardware";
    public static final String PHONE_XRES = "xres";
    public static final String PHONE_YRES = "yres";
    public static final String PHONE_STATUS = "status";
    public static final String PHONE_AREA_IDS = "areaIds";
    public static final String PHONE_TOTAL = "total";
    public static final String PHONE_VALID = "valid";
    public static final String API_VERSION = "harmonySdk";
    public static final String PHONE_DEVICE_FORM = "deviceForm";

    private String phoneName;
    private String phoneModel;
    private String phoneEmui;
    private String phoneXres;
    private String phoneYres;
    private int valid;

    /**
     * Copies the values once. The model is already "" when the device has none, because
     * Device.getModel substitutes it.
     */
    public DeviceInfoParser(Device deviceInfo) {
        this.phoneName = deviceInfo.getPhoneName();
        this.phoneModel = deviceInfo.getModel();
        this.phoneEmui = deviceInfo.getEmuiVersion();
        this.phoneXres = deviceInfo.getXres();
        this.phoneYres = deviceInfo.getYres();
        this.valid = deviceInfo.getValid();
    }

    public String getPhoneName() {
        // Each string getter maps null or empty to "", e.g. a device built with only a name gives
        // "" for xres.
        return StringUtils.isNotEmpty(phoneName) ? phoneName : "";
    }

    public String getPhoneModel() {
        return StringUtils.isNotEmpty(phoneModel) ? phoneModel : "";
    }

    public String getPhoneEmui() {
        return StringUtils.isNotEmpty(phoneEmui) ? phoneEmui : "";
    }

    public String getPhoneXres() {
        return StringUtils.isNotEmpty(phoneXres) ? phoneXres : "";
    }

    public String getPhoneYres() {
        return StringUtils.isNotEmpty(phoneYres) ? phoneYres : "";
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }
}
