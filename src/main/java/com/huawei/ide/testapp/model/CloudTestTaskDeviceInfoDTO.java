/*
 * Bundles the filter choices for picking devices (OS versions, device kinds and brands as string
 * lists) with the matching Device list, as a mutable bean. The lists are stored and returned as
 * the same references. equals, hashCode and toString read all four through the getters.
 */
package com.huawei.ide.testapp.model;

import com.huawei.ide.testapp.bean.Device;

import java.util.List;

/**
 * Available devices for filtering
 */
public class CloudTestTaskDeviceInfoDTO {
    /**
     * os versions
     */
    private List<String> osVersions;

    /**
     * device kinds
     */
    private List<String> deviceKinds;

    /**
     * brands
     */
    private List<String> brands;

    /**
     * device list
     */
    private List<Device> deviceList;

    /**
     * Returns the stored list itself; changes made through it alter this object's equality and
     * hash.
     */
    public List<String> getOsVersions() {
        return this.osVersions;
    }

    public List<String> getDeviceKinds() {
        return this.deviceKinds;
    }

    public List<String> getBrands() {
        return this.brands;
    }

    public List<Device> getDeviceList() {
        return this.deviceList;
    }

    /**
     * Keeps the caller's list reference rather than a copy, and accepts null.
     */
    public void setOsVersions(List<String> osVersions) {
        this.osVersions = osVersions;
    }

    public void setDeviceKinds(List<String> deviceKinds) {
        this.deviceKinds = deviceKinds;
    }

    public void setBrands(List<String> brands) {
        this.brands = brands;
    }

    public void setDeviceList(List<Device> deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * Lists must match element by element in order, so the same brands in another order make two
     * objects unequal; Device entries compare by Device.equals.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CloudTestTaskDeviceInfoDTO)) {
            return false;
        }
        CloudTestTaskDeviceInfoDTO other = (CloudTestTaskDeviceInfoDTO)o;
        // The reverse canEqual call keeps equality symmetric when a subclass narrows canEqual.
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$osVersions = getOsVersions();Object other$osVersions = other.getOsVersions();
        if (this$osVersions == null) {
            if (other$osVersions != null) {
                return false;
            }
        } else if (!this$osVersions.equals(other$osVersions)) {
            return false;
        }
        Object this$deviceKinds = getDeviceKinds();Object other$deviceKinds = other.getDeviceKinds();
        if (this$deviceKinds == null) {
            if (other$deviceKinds != null) {
                return false;
            }
        } else if (!this$deviceKinds.equals(other$deviceKinds)) {
            return false;
        }
        Object this$brands = getBrands();Object other$brands = other.getBrands();
        if (this$brands == null) {
            if (other$brands != null) {
                return false;
            }
        } else if (!this$brands.equals(other$brands)) {
            return false;
        }
        Object this$deviceList = getDeviceList();Object other$deviceList = other.getDeviceList();
        if (this$deviceList == null) {
            if (other$deviceList != null) {
                return false;
            }
        } else if (!this$deviceList.equals(other$deviceList)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof CloudTestTaskDeviceInfoDTO;
    }

    /**
     * An empty list hashes to 1 under the List contract, so with all four lists empty the result
     * runs 1*59+1 = 60, then 3541, 208920 and 12326281; a null list contributes 43 instead.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $osVersions = getOsVersions();result = result * 59 + ($osVersions == null ? 43 : $osVersions.hashCode());
        Object $deviceKinds = getDeviceKinds();result = result * 59 + ($deviceKinds == null ? 43 : $deviceKinds.hashCode());
        Object $brands = getBrands();result = result * 59 + ($brands == null ? 43 : $brands.hashCode());
        Object $deviceList = getDeviceList();result = result * 59 + ($deviceList == null ? 43 : $deviceList.hashCode());
        return result;
    }

    /**
     * Prints each list through its own toString, Device entries included.
     */
    public String toString() {
        return "CloudTestTaskDeviceInfoDTO(osVersions=" + getOsVersions() + ", deviceKinds=" + getDeviceKinds() + ", brands=" + getBrands() + ", deviceList=" + getDeviceList() + ")";
    }
}
