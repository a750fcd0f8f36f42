/*
 * Holds the packages list of a pack.info file, filled through setPackages, and derives each
 * package's device support from it.
 */
package com.huawei.editor.viewer;

import com.huawei.editor.archive.HapInfoInPackInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackInfo {
    private List<HapInfoInPackInfo> packages;

    public List<HapInfoInPackInfo> getPackages() {
        return packages;
    }

    public List<String> getSupportDevices() {
        List<String> totalSupports = new ArrayList<>();
        // Concatenates the device types without removing duplicates, so a device listed by two
        // packages appears twice.
        for (HapInfoInPackInfo hapInfoInPackInfo : packages) {
            totalSupports.addAll(hapInfoInPackInfo.getDeviceType());
        }
        return totalSupports;
    }

    public Map<String, List<String>> getSupportDevicesMap() {
        Map<String, List<String>> hapSupportMap = new HashMap<String, List<String>>();
        for (HapInfoInPackInfo hapInfoInPackInfo : packages) {
            if (hapInfoInPackInfo.getName() != null) {
                // Keys add ".hap" to the name, so "entry" becomes "entry.hap"; unnamed packages
                // are skipped, and a repeated name keeps the last list.
                hapSupportMap.put(hapInfoInPackInfo.getName()+".hap", hapInfoInPackInfo.getDeviceType());
            }
        }
        return hapSupportMap;
    }

    public void setPackages(List<HapInfoInPackInfo> packages) {
        this.packages = packages;
    }

}
