package com.huawei.xray.debug.viewer.analyzer.model;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A request of the X-Ray page: {"method": ..., "params": {...}}; params are read by the method's
 * own model.
 */
public class RequestInfo {
    private String method;

    private JsonNode params;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public JsonNode getParams() {
        return params;
    }

    public void setParams(JsonNode params) {
        this.params = params;
    }
}
