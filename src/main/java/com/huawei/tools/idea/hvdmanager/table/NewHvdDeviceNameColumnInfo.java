package com.huawei.tools.idea.hvdmanager.table;

import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.utils.HvdBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The name column of the local devices.
 */
public class NewHvdDeviceNameColumnInfo extends NewHvdColumnInfo {
    /**
     * @param hvdInfoProvider the list the column belongs to
     */
    public NewHvdDeviceNameColumnInfo(@NotNull HvdInfoProvider hvdInfoProvider) {
        super(HvdBundle.message("hvddisplaylist.table.device.column.device"));
    }

    @Nullable
    @Override
    public String valueOf(HvdInfo hvdInfo) {
        return hvdInfo == null ? "" : hvdInfo.getName();
    }
}
