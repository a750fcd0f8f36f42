package com.huawei.ide.testapp.ui;

import com.huawei.ide.testapp.bean.Device;

/**
 * OnItemClickListener class.
 */
public interface OnItemClickListener {
    /**
     * onItemClick.
     *
     * @param devices the clicked device.
     */
    void onItemClick(Device devices);
}
