/*
 * Two update modes whose toString returns the codes "1" and "2" instead of the constant names.
 */
package com.huawei.deveco.common.login.util;

public enum UpdateType {
    UPDATE_CHECK("1"),
    UPDATE("2");

    private String name;

    UpdateType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
