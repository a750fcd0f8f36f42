package com.huawei.ide.util;

import com.alibaba.fastjson.JSONObject;

/**
 * element selected observer
 */
public abstract class SelectedElementObserver {
    /**
     * notify Selected Info.
     *
     * @param id   the message identify
     * @param data the message data
     */
    public abstract void update(String id, JSONObject data);
}
