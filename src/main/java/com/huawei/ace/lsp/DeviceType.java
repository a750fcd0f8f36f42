/*
 * Device categories with integer codes 0 to 8, which can be looked up either by code or by a
 * configuration string. INVALID (0) stands for an unrecognized string.
 */
package com.huawei.ace.lsp;

/**
 * The device type enum
 */
public enum DeviceType {
    INVALID(0),
    FITNESS_WATCH(1),
    SMART_WATCH(2),
    TV(3),
    CAR(4),
    PHONE(5),
    SMART_VISION(6),
    TABLET(7),
    ROUTER(8);

    private final int value;

    DeviceType(int value) {
        this.value = value;
    }

    /**
     * Linear search over the constants. An unknown code such as 9 throws AssertionError instead of
     * returning INVALID.
     */
    public static DeviceType valueof(int value) {
        for (DeviceType type : DeviceType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        throw new AssertionError("Not support device type");
    }

    /**
     * get DeviceType
     *
     * @param value String
     * @return DeviceType
     */
    public static DeviceType valueof(String value) {
        // Matching is case-sensitive, so "TV" gives INVALID while "tv" gives TV. "phone" and
        // "default" both map to PHONE. Unknown strings return INVALID, and a null value throws
        // NullPointerException from the string switch.
        switch (value) {
            case "liteWearable":
                return DeviceType.FITNESS_WATCH;
            case "wearable":
                return DeviceType.SMART_WATCH;
            case "tv":
                return DeviceType.TV;
            case "phone":
            case "default":
                return DeviceType.PHONE;
            case "smartVision":
                return DeviceType.SMART_VISION;
            case "tablet":
                return DeviceType.TABLET;
            case "router":
                return DeviceType.ROUTER;
            default:
                return DeviceType.INVALID;
        }
    }

    public int getValue() {
        return value;
    }
}
