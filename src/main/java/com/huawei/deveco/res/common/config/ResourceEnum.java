package com.huawei.deveco.res.common.config;

/**
 * An enum whose constants are the values of one qualifier kind.
 */
public interface ResourceEnum {
    /**
     * The text of the value in a folder name, such as "mdpi".
     */
    String getResourceValue();

    String getShortDisplayValue();

    String getLongDisplayValue();

    /**
     * True for a value that never appears in a folder name.
     */
    boolean isFakeValue();

    boolean isValidValueForDevice();
}
