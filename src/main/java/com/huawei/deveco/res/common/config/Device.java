/*
 * Enumerates device-type qualifiers, each with a folder value string, a display label and a since
 * level. A lookup by string scans the constants and wraps the match in an Optional. NORMAL holds
 * the empty string and acts as a placeholder: it is reported as fake and as not valid for a
 * device.
 */
package com.huawei.deveco.res.common.config;

import java.util.Optional;

public enum Device implements ResourceEnum {
    NORMAL("", "Normal", 1),
    CAR("car", "Car", 1),
    TELEVISION("tv", "Tv", 1),
    TABLET("tablet", "Tablet", 1),
    PC("pc", "PC", 1),
    WEARABLE("wearable", "Wearable", 1),
    PHONE("phone", "Phone", 1);

    private final String hosValue;
    private final String hosDisplayValue;
    private final int hosSince;

    private Device(String value, String display, int since) {
        this.hosValue = value;
        this.hosDisplayValue = display;
        this.hosSince = since;
    }

    public static Optional<Device> getEnum(String value) {
        Device[] devices = values();
        int count = devices.length;

        for(int i = 0; i < count; ++i) {
            Device mode = devices[i];
            // Calls equals on the constant's value, so a null argument matches nothing and gives
            // an empty result, while "" matches NORMAL.
            if (mode.hosValue.equals(value)) {
                return Optional.of(mode);
            }
        }

        return Optional.empty();
    }

    public String getResourceValue() {
        return this.hosValue;
    }

    public int since() {
        return this.hosSince;
    }

    public boolean isValidValueForDevice() {
        return this != NORMAL;
    }

    public boolean isFakeValue() {
        return this == NORMAL;
    }

    public String getShortDisplayValue() {
        return this.hosDisplayValue;
    }

    public String getLongDisplayValue() {
        return this.hosDisplayValue;
    }
}
