package com.huawei.xray.debug.viewer.parser.model;

import com.fasterxml.jackson.annotation.JsonRawValue;

/**
 * A message to the X-Ray page. It is sent as {"data": ...} with the JSON text given here as the
 * value, not as a quoted string.
 */
public class ResponseInfo {
    private final String data;

    /**
     * Instantiates a new response.
     *
     * @param data the JSON text of the message
     */
    public ResponseInfo(String data) {
        this.data = data;
    }

    @JsonRawValue
    public String getData() {
        return data;
    }
}
