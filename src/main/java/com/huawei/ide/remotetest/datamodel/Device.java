/*
 * Holds one device's display name, resolution, version strings, series, tags and selection flags
 * as a mutable bean. Most members are plain getters and setters. A few getters substitute
 * defaults, such as an empty string for a missing model or harmony version. getTag splits the
 * stored comma-separated tag string into a fresh list. DeviceInfoParser and DistinctDevice read
 * their values from it.
 */
package com.huawei.ide.remotetest.datamodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

/**
 * Device info class
 *
 */
public class Device {
    private String phoneName;
    private String xres;
    private String yres;
    private String emuiVersion;
    private String sn;
    private String model;
    private String deviceForm;
    private String ownerId;
    private String deviceType;
    private String series; // 产品系列
    private String hardware; // 硬件
    private String propertySwitch;
    private String tag;
    private String harmonyVersion; //harmony api version
    private int valid;

    /**
     * Starts as an empty mutable list. getAreaIds hands out this same list, and setAreaIds
     * replaces it with the caller's reference, which may be null.
     */
    private List<String> areaIds = new ArrayList<>(); // 设备所属的areaId用于设备的地域标签

    private boolean selected;
    private boolean isUsual;

    /**
     * Only the listed fields are set here. sn, model, tag and the other fields stay null, and
     * valid stays 0, until their setters run.
     */
    public Device(String phoneName, String xres, String yres, String emuiVersion,
                  String seriesName, String harmonyVer) {
        this.phoneName = phoneName;
        this.xres = xres;
        this.yres = yres;
        this.emuiVersion = emuiVersion;
        this.harmonyVersion = harmonyVer;
        this.series = seriesName;
    }

    public Device(String phoneName) {
        // Leaves resolution, versions and series null, so getResolution then yields "null*null".
        this(phoneName, null, null, null, null, null);
    }

    public String getResolution() {
        // Joins the two strings with a star, e.g. xres "1080" and yres "2340" give "1080*2340".
        return xres + '*' + yres;
    }

    public boolean isUsual() {
        return isUsual;
    }

    public String getHarmonyVersion() {
        // Null or empty becomes "", so callers never get null here.
        return StringUtils.isNotEmpty(harmonyVersion) ? harmonyVersion : "";
    }

    public String getPhoneName() {
        return this.phoneName;
    }

    public String getHardware() {
        return hardware;
    }

    public void setUsual(boolean usual) {
        isUsual = usual;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getSeries() {
        return series;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public ArrayList<String> getTag() {
        // A null or empty tag yields a new empty list rather than a list holding one empty string.
        if (StringUtils.isEmpty(tag)) {
            return new ArrayList<>();
        }
        // Parts are not trimmed, and trailing empty parts are dropped: "a, b,," gives ["a", " b"].
        String[] tags = tag.split(",");
        // The parts are copied into an ArrayList because Arrays.asList is fixed-size. Each call
        // returns a new list, so edits to it do not change tag.
        return new ArrayList<>(Arrays.asList(tags));
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getValid() {
        return valid;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getEmuiVersion() {
        return emuiVersion;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    @Override
    public String toString() {
        return "Device{" +
                "phoneName='" + phoneName + '\'' +
                "xres='" + xres + '\'' +
                "yres='" + yres + '\'' +
                ", emuiVersion='" + emuiVersion + '\'' +
                ", series='" + series + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes only xres, yres, emuiVersion and series, so devices with the same resolution,
        // version and series share a hash code.
        return Objects.hash(xres, yres, emuiVersion, series);
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getXres() {
        return xres;
    }

    public void setXres(String xres) {
        this.xres = xres;
    }

    public String getYres() {
        return yres;
    }

    public void setYres(String yres) {
        this.yres = yres;
    }

    public String getModel() {
        // Returns "" for a null model, so DistinctDevice can lowercase it without a null check.
        return model == null ? "" : model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getPropertySwitch() {
        return propertySwitch;
    }

    public void setPropertySwitch(String propertySwitch) {
        this.propertySwitch = propertySwitch;
    }


    public void setDeviceForm(String deviceForm) {
        this.deviceForm = deviceForm;
    }

    public String getDeviceForm() {
        return deviceForm;
    }

    public List<String> getAreaIds() {
        return areaIds;
    }

    public void setAreaIds(List<String> areaIds) {
        this.areaIds = areaIds;
    }
}
