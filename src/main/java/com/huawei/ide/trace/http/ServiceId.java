package com.huawei.ide.trace.http;

/**
 * The telemetry service an upload goes to: the last part of its path.
 */
public enum ServiceId {
    OANDM("oandm");

    private final String name;

    ServiceId(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
