package com.huawei.ide.testapp.util.common;

/**
 * An entry of the app path combo box: the full path as key and the possibly shortened label
 * that is shown.
 */
public class Item {
    private final String key;

    private final String value;

    public Item(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return value;
    }
}
