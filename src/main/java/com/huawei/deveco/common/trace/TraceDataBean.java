package com.huawei.deveco.common.trace;

/**
 * One telemetry record: the event id (sid), the IDE or component version, the action name and
 * its details, usually a JSON text.
 */
public class TraceDataBean {
    private final String sid;
    private final String version;
    private final String action;
    private final String detail;

    public TraceDataBean(String sid, String version, String action, String detail) {
        this.sid = sid;
        this.version = version;
        this.action = action;
        this.detail = detail;
    }

    public String getSid() {
        return sid;
    }

    public String getVersion() {
        return version;
    }

    public String getAction() {
        return action;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * The IDE installation the record comes from.
     */
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
