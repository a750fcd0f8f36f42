package com.huawei.ide.trace.module;

/**
 * A telemetry record as the local writer stores it: the published record with its time and the
 * address and hardware address it came from.
 */
public class TraceDataBean extends com.huawei.deveco.common.trace.TraceDataBean {
    private final String timestamp;

    private final String ip;

    private final String mac;

    public TraceDataBean(com.huawei.deveco.common.trace.TraceDataBean data, String timestamp, String ip, String mac) {
        super(data.getSid(), data.getVersion(), data.getAction(), data.getDetail());
        setUid(data.getUid());
        this.timestamp = timestamp;
        this.ip = ip;
        this.mac = mac;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }
}
