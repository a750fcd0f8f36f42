/*
 * Holds the properties of one device as plain mutable fields, filled either through the
 * five-argument constructor or through the setters. Text output and hashing use only the two
 * resolution strings, the system version and the series. Equality is inherited from Object, so two
 * distinct instances with identical values are not equal.
 */
package com.huawei.ide.testapp.bean;

import java.util.Objects;

/**
 * 设备信息
 */

public class Device {
	private String carName;

	private String emuiVersion;

	private String type;

	private String resolution;

	/**
	 * Primitive int, so it reads 0 until setDeviceKind is called.
	 */
	private int deviceKind;

	private String id;

	private String tvName;

	private String watchName;

	/**
	 * Kept separately from selected; setting one flag never changes the other, and both start
	 * false.
	 */
	private boolean deviceSelected = false;

	private String commonSystemVersion;

	private String sn;

	private String series;

	/**
	 * Horizontal and vertical resolution are stored as strings, not parsed numbers.
	 */
	private String xres;

	private String yres;

	private String status;

	private String model;

	private String ownerId;

	private boolean selected;

	/**
	 * Defaults to 0 when never set.
	 */
	private int maple;

	private String alias;

	public Device() {
	}

	/**
	 * The deviceName argument is stored in alias, so getAlias returns it. Every field not passed
	 * here keeps its default: null for strings, 0 for ints, false for booleans.
	 */
	public Device(String deviceName, String xres, String yres, String commonSystemVersion, String series) {
		this.alias = deviceName;
		this.xres = xres;
		this.yres = yres;
		this.commonSystemVersion = commonSystemVersion;
		this.series = series;
	}

	/**
	 * Builds a brace-wrapped listing of the four hashed fields, and a null field prints as 'null'.
	 * With xres "1080", yres "2340", version "3.0" and series "P" the result is
	 * {xres='1080'yres='2340', commonSystemVersion='3.0', series='P'}.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("xres='").append(xres).append('\'');
		builder.append("yres='").append(yres).append('\'');
		builder.append(", commonSystemVersion='").append(commonSystemVersion).append('\'');
		builder.append(", series='").append(series).append('\'');
		builder.append('}');
		return builder.toString();
	}

	@Override
	public boolean equals(Object obj) {
		// Object.equals compares references only, so this returns true only when obj is this same
		// instance.
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		// Objects.hash accepts null elements, so a device with all four fields unset still gets a
		// hash without throwing.
		return Objects.hash(xres, yres, commonSystemVersion, series);
	}

	public String getEmuiVersion() {
		return emuiVersion;
	}

	public void setEmuiVersion(String emuiVersion) {
		this.emuiVersion = emuiVersion;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public int getDeviceKind() {
		return deviceKind;
	}

	public void setDeviceKind(int deviceKind) {
		this.deviceKind = deviceKind;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTvName() {
		return tvName;
	}

	public void setTvName(String tvName) {
		this.tvName = tvName;
	}

	public String getWatchName() {
		return watchName;
	}

	public void setWatchName(String watchName) {
		this.watchName = watchName;
	}

	public boolean isDeviceSelected() {
		return deviceSelected;
	}

	public void setDeviceSelected(boolean deviceSelected) {
		this.deviceSelected = deviceSelected;
	}

	public String getCommonSystemVersion() {
		return commonSystemVersion;
	}

	public void setCommonSystemVersion(String commonSystemVersion) {
		this.commonSystemVersion = commonSystemVersion;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getModel() {
		return model;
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

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getMaple() {
		return maple;
	}

	public void setMaple(int maple) {
		this.maple = maple;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}
}
