/*
 * Holds one process-wide area string in an eagerly created singleton; getArea returns "" when the
 * area is null or empty.
 */
package com.huawei.ide.remotetest.datamodel;

import org.apache.commons.lang.StringUtils;

public class RemoteInfo {
    private static RemoteInfo remoteInstance = new RemoteInfo();
    private String area;

    public static RemoteInfo getInstance() {
        return remoteInstance;
    }

    public String getArea() {
        return StringUtils.isEmpty(area) ? "" : area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
