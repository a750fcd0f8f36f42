package com.huawei.deveco.res.json.preview.comm.protocol;

/**
 * A field of config.json that the page changes: its path of keys joined by '/', such as
 * "module/deviceType", and its new value as JSON text.
 */
public class JsonFieldInfo {
    private String path;

    private String value;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
