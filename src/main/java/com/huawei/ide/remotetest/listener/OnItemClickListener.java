package com.huawei.ide.remotetest.listener;

import com.huawei.ide.remotetest.datamodel.Device;

/**
 * devices listener
 *
 */
public interface OnItemClickListener {
    /**
     * 设备列表监听
     *
     * @param device Device 被点击的设备
     */
    void onItemClick(Device device);
}
