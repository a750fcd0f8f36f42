/*
 * Lists the device categories, each pairing a display label from toString with a lowercase value
 * from getValue.
 */
package com.huawei.tools.idea.hvdmanager.hardware;

public enum DeviceType {
    TV("TV", "tv"),
    TABLET("Tablet", "tablet"),
    PHONE("Phone", "phone"),
    CAR("Car", "car"),
    WEAR("Wear", "wear");

    private String displayName;
    private final String myValue;

    DeviceType(String name, String value) {
        this.displayName = name;
        this.myValue = value;
    }

    public String getValue() {
        return myValue;
    }

    /**
     * Hardware.getDeviceType matches input text against this label, ignoring case.
     */
    @Override
    public String toString() {
        return this.displayName;
    }
}
