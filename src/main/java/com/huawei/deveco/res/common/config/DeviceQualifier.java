/*
 * Holds one Device value as a folder qualifier; the no-argument constructor picks PHONE.
 * checkAndSet parses a folder segment through Device.getEnum. On a match it stores a new qualifier
 * in the given FolderProperty through setUiModeQualifier. An unmatched segment leaves the config
 * unchanged and returns false.
 */
package com.huawei.deveco.res.common.config;

import java.util.Optional;

import org.jetbrains.annotations.Nullable;

public class DeviceQualifier extends EnumBasedResourceQualifier {
    public static final String QUALIFIER_NAME = "Device";
    private Device value;

    public DeviceQualifier() {
        this(Device.PHONE);
    }

    public DeviceQualifier(Device value) {
        this.value = value;
    }

    public Device getValue() {
        return this.value;
    }

    @Nullable
    ResourceEnum getEnumValue() {
        return this.value;
    }

    public String getName() {
        return "Device";
    }

    public String getShortName() {
        return "Device";
    }

    public int since() {
        // The one-argument constructor accepts null, so level 1 is used when no device is set.
        return this.value != null ? this.value.since() : 1;
    }

    public boolean checkAndSet(String value, FolderProperty config) {
        Optional<Device> mode = Device.getEnum(value);
        if (!mode.isPresent()) {
            return false;
        } else {
            DeviceQualifier qualifier = new DeviceQualifier(mode.get());
            config.setUiModeQualifier(qualifier);
            return true;
        }
    }
}
