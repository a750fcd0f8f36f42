/*
 * Records which device categories are chosen as four boxed Boolean flags: phone starts true and
 * TV, watch and car start false. Being boxed, each setter accepts null and the matching getter
 * then returns it. toString prints all four flags with their current values.
 */
package com.huawei.ide.testapp.bean;

/**
 * 鸿蒙Type
 */

public class HarmonyType  {
	private Boolean isPhoneChoose = true;

	private Boolean isTvChoose = false;

	private Boolean isWatchChoose = false;
	
	private Boolean isCarChoose = false;

	public Boolean getPhoneChoose() {
		return isPhoneChoose;
	}

	public void setPhoneChoose(Boolean phoneChoose) {
		isPhoneChoose = phoneChoose;
	}

	public Boolean getTvChoose() {
		return isTvChoose;
	}

	public void setTvChoose(Boolean tvChoose) {
		isTvChoose = tvChoose;
	}

	public Boolean getWatchChoose() {
		return isWatchChoose;
	}

	public void setWatchChoose(Boolean watchChoose) {
		isWatchChoose = watchChoose;
	}

	public Boolean getCarChoose() {
		return isCarChoose;
	}

	public void setCarChoose(Boolean carChoose) {
		isCarChoose = carChoose;
	}

	@Override
	public String toString() {
		return "HarmonyType{" + "isPhoneChoose=" + isPhoneChoose + ", isTvChoose=" + isTvChoose + ", isWatchChoose="
				+ isWatchChoose + ", isCarChoose=" + isCarChoose + '}';
	}
}
