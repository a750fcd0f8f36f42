package com.huawei.deveco.common.message.sdkmanager;

import java.util.HashMap;
import java.util.Map;

/**
 * Message handed to the SDK install and uninstall subscribers: named parameters from the
 * publisher and a success flag the subscribers may clear or set.
 */
public class Context {
    private final Map<String, Object> params = new HashMap<>();
    private boolean success;

    public Context(boolean success) {
        this.success = success;
    }

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
