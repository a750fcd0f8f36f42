package com.huawei.editor.ui;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * The device types a hap can support, as pack.info names them, with their icons.
 */
public enum DeviceTypeEnum {
    PHONE("phone", "/icons/device-phone-light.svg"),
    DEFAULT("default", "/icons/device-phone-light.svg"),
    TABLET("tablet", "/icons/device-pad-light.svg"),
    TV("tv", "/icons/device-tv-light.svg"),
    WEARABLE("wearable", "/icons/device-watch-light.svg"),
    LITE_WEARABLE("liteWearable", "/icons/fitnesswatch.svg"),
    CAR("car", "/icons/device-car-light.svg"),
    SMART_VISION("smartVision", "/icons/smartvision.svg"),
    OTHER("", "/icons/device-type-custom-light.svg");

    private final String type;
    private final String iconPath;

    DeviceTypeEnum(String type, String iconPath) {
        this.type = type;
        this.iconPath = iconPath;
    }

    /** The icon of the device type; a type not listed here gets the icon of a custom device. */
    public static Icon getIconValue(String type) {
        for (DeviceTypeEnum value : values()) {
            if (value.type.equals(type)) {
                return IconLoader.getIcon(value.iconPath, DeviceTypeEnum.class);
            }
        }
        return IconLoader.getIcon(OTHER.iconPath, DeviceTypeEnum.class);
    }
}
