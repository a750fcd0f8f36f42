/*
 * Lists the package version types, each with a fixed integer code returned by value(): commercial
 * is 1 and gray is 2.
 */
package com.huawei.tools.image.dto;

/**
 * 包类型
 *
 */
public enum VersionType {
    /**
     * 商用版
     */
    COMMERCIAL(1),

    /**
     * 灰度版
     */
    GRAY(2);

    private int value;

    VersionType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
