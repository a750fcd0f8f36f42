package com.huawei.deveco.res.json.preview.comm.protocol;

/**
 * The page's request for the values a field may take, such as the module's abilities.
 */
public class DynamicDataOption {
    private DynamicDataType dataType;

    private String value;

    private String path;

    public DynamicDataType getDataType() {
        return dataType;
    }

    public void setDataType(DynamicDataType dataType) {
        this.dataType = dataType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
