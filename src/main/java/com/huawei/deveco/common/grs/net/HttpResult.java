/*
 * Mutable holder of an HTTP response's status code, body and headers, filled through setters and
 * read through getters.
 */
package com.huawei.deveco.common.grs.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Status, body and headers of an HTTP response.
 */
public class HttpResult {
    private int statusCode;
    private String result;
    /**
     * Starts as an empty map, so getHeaders is non-null until setHeaders is called. setHeaders
     * stores whatever it is given, null included.
     */
    private Map<String, String> headers = new HashMap<>();

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
