/*
 * Holds a device's name, IP address and udid, set once by the constructor and read through
 * getters.
 */
package com.huawei.harmony.run.deployment;

public class RouterDevice {

    private String udid;

    private String ip;

    private String name;


    /**
     * The arguments come in the order name, ip, udid, which differs from the field order.
     */
    public RouterDevice(String name, String ip, String udid) {
        this.name = name;
        this.ip = ip;
        this.udid = udid;
    }

    public String getIP() {
        return ip;
    }

    public String getName() {
        return name;
    }

    public String getUdid() {
        return udid;
    }
}
