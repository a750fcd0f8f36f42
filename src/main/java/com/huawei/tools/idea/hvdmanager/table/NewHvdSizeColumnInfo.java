package com.huawei.tools.idea.hvdmanager.table;

import com.android.repository.io.FileUtilKt;
import com.huawei.tools.idea.hvdmanager.hardware.Storage;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.util.Comparing;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * The type New hvd size column info.
 */
public class NewHvdSizeColumnInfo extends NewHvdColumnInfo {
    @SuppressWarnings("PointlessArithmeticExpression")
    private static final double NUM_MIB = 1024.0;

    /**
     * Only successful measurements are cached. A null row, a null directory or an IOException
     * returns an uncached Storage of 0, and the measurement is tried again on the next call.
     * Entries are never removed here.
     */
    private Map<HvdInfo, Storage> myCache = new HashMap<>();

    /**
     * Instantiates a new New hvd size column info.
     */
    public NewHvdSizeColumnInfo() {
        this(-1);
    }

    /**
     * Instantiates a new New hvd size column info.
     *
     * @param width the width
     */
    public NewHvdSizeColumnInfo(int width) {
        super(HvdBundle.message("hvddisplaylist.table.sizeondisk.column.name"), width);
    }

    /**
     * Gets size.
     *
     * @param hvdInfo the hvd info
     * @return the size
     */
    private Storage getSize(HvdInfo hvdInfo) {
        Storage storage = myCache.get(hvdInfo);
        if (storage != null) {
            return storage;
        }
        long sizeInBytes = 0;
        if (hvdInfo != null) {
            File hvdDir = hvdInfo.getHvdDeployedRoot();
            if (hvdDir != null) {
                try {
                    // The recursive byte total is divided by 1024*1024 with integer truncation,
                    // e.g. 1,572,864 gives 1.
                    sizeInBytes = FileUtilKt.recursiveSize(hvdDir.toPath())
                            / (long) (NUM_MIB * NUM_MIB);
                    storage = new Storage(sizeInBytes);
                    myCache.put(hvdInfo, storage);
                    return storage;
                } catch (IOException ee) {
                    // ignore
                }
            }
        }

        return new Storage(sizeInBytes);
    }

    /**
     * Storage size display string string.
     *
     * @param size the size
     * @return the string
     */
    public String storageSizeDisplayString(Storage size) {
        String unitString = "MB";
        double value = size.getSizeAsUnit(Storage.Unit.MB);
        // Values of 1024 MB or more switch to GB, e.g. 2048 MB becomes 2.0 GB.
        if (value >= NUM_MIB) {
            unitString = "GB";
            value /= NUM_MIB;
        }
        // We want max 3 total sig figs, i.e. At most 1 decimal place
        if (value > 9.94) {
            return String.format(Locale.ENGLISH, "%1$.0f %2$s", value, unitString);
        } else {
            return String.format(Locale.ENGLISH, "%1$.1f %2$s", value, unitString);
        }
    }

    @Nullable
    @Override
    public String valueOf(HvdInfo info) {
        Storage size = getSize(info);
        return storageSizeDisplayString(size);
    }

    @Nullable
    @Override
    public Comparator<HvdInfo> getComparator() {
        return (hvdInfo1, hvdInfo2) -> {
            Storage s1 = getSize(hvdInfo1);
            Storage s2 = getSize(hvdInfo2);
            // Rows sort by the numeric stored size, not by the display string, so 900 MB sorts
            // before 1.2 GB.
            return Comparing.compare(s1.getSize(), s2.getSize());
        };
    }
}
