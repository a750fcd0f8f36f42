/*
 * Carries an error code and an optional JSON text as one response value; the one-argument
 * constructor leaves the JSON text null.
 */
package com.huawei.deveco.res.json.preview.comm.protocol;

/**
 * JsonDataRsp
 */
public class JsonDataRsp {
    int errorCode;
    String jsonData;

    public JsonDataRsp(int errorCode, String jsonData) {
        this.errorCode = errorCode;
        this.jsonData = jsonData;
    }

    public JsonDataRsp(int errorCode) {
        this(errorCode, null);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getJsonData() {
        return jsonData;
    }
}
