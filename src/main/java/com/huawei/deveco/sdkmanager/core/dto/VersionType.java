/*
 * Maps version kinds to the integer codes returned by value(): COMMERCIAL is 1 and GRAY is 2.
 */
package com.huawei.deveco.sdkmanager.core.dto;

public enum VersionType {
    COMMERCIAL(1),
    GRAY(2);

    private int value;

    VersionType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
