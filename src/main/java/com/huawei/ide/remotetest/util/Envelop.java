package com.huawei.ide.remotetest.util;

import com.alibaba.fastjson.JSONObject;

/**
 * A text message to the remote device's websockets: its type and its data.
 */
public class Envelop {
    private final String type;

    private final String data;

    public Envelop(String type, String data) {
        this.type = type;
        this.data = data;
    }

    /**
     * The message as sent, e.g. {"type":"EVENT_LOOP","data":"LOOP"}.
     */
    public String toJSONString() {
        JSONObject json = new JSONObject(true);
        json.put("type", type);
        json.put("data", data);
        return json.toJSONString();
    }
}
