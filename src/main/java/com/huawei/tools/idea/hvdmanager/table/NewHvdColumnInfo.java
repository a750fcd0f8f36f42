/*
 * Defines table columns for a virtual device list. Each nested column turns a device record into
 * one display string, and the base class supplies a stored width and a default sort that compares
 * those strings. The one-argument constructors pass -1 as the width. Each column maps a null
 * record to a placeholder instead of failing. The remote status text comes from live state on the
 * shared connection, and the local status text comes from the record's own status.
 */
package com.huawei.tools.idea.hvdmanager.table;

import com.huawei.tools.idea.hvdmanager.ApiLevelComparator;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.huawei.tools.idea.hvdmanager.utils.HvdUtil;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.util.Comparing;
import com.intellij.util.ui.ColumnInfo;

import java.util.Comparator;

import javax.swing.JTable;

import org.jetbrains.annotations.Nullable;

/**
 * The type New hvd column info.
 */
public abstract class NewHvdColumnInfo extends ColumnInfo<HvdInfo, String> {
    /**
     * Returned unchanged by getWidth; -1 when a constructor without a width was used.
     */
    private final int myWidth;

    /**
     * Instantiates a new New hvd column info.
     *
     * @param name  the name
     * @param width the width
     */
    public NewHvdColumnInfo(String name, int width) {
        super(name);
        myWidth = width;
    }

    /**
     * Instantiates a new New hvd column info.
     *
     * @param name the name
     */
    public NewHvdColumnInfo(String name) {
        this(name, -1);
    }

    @SuppressWarnings("Duplicates")
    @Nullable
    @Override
    public Comparator<HvdInfo> getComparator() {
        // Sorts by the displayed string, so values compare as text: a density of 1000dpi sorts
        // before 480dpi because '1' precedes '4'.
        return (hvdInfo1, hvdInfo2) -> {
            String value1 = valueOf(hvdInfo1);
            String value2 = valueOf(hvdInfo2);
            return Comparing.compare(value1, value2);
        };
    }

    @Override
    public int getWidth(JTable table) {
        return this.myWidth;
    }

    /**
     * Display the status of remoteDevice
     */
    public static class RemoteStatusColumn extends NewHvdColumnInfo {
        /**
         * Instantiates a new Remote status column.
         */
        public RemoteStatusColumn() {
            this(-1);
        }

        /**
         * Instantiates a new Remote status column.
         *
         * @param width the width
         */
        public RemoteStatusColumn(int width) {
            super(HvdBundle.message("hvddisplaylist.table.status.column.name"), width);
        }

        @Nullable
        @Override
        public String valueOf(HvdInfo hvdInfo) {
            if (hvdInfo == null) {
                return "Unknown";
            } else {
                // A device in use reports running before the valid-device count is checked, so a
                // running device never shows ready or invalid.
                if (HvdManagerConnection.getInstance().isDeviceUsing(hvdInfo)) {
                    return "running";
                }
                int validNumberDevice = HvdUtil.getValidRemoteDeviceNumber(hvdInfo);
                // Any count above zero gives ready; zero or a negative count gives invalid.
                if (validNumberDevice > 0) {
                    return "ready";
                }
                return "invalid";
            }
        }
    }

    /**
     * Display the status of localDevice
     */
    public static class LocalStatusColumn extends NewHvdColumnInfo {

        /**
         * Instantiates a new Local status column.
         */
        public LocalStatusColumn() {
            this(-1);
        }

        /**
         * Instantiates a new Local status column.
         *
         * @param width the width
         */
        public LocalStatusColumn(int width) {
            super(HvdBundle.message("hvddisplaylist.table.status.column.name"), width);
        }

        @Nullable
        @Override
        public String valueOf(HvdInfo hvdInfo) {
            // Only the status ON reads as running; every other status, including a null one, reads
            // off.
            if (hvdInfo == null) {
                return "Unknown";
            } else if (hvdInfo.getStatus() == HvdInfo.HvdStatus.ON) {
                return "running";
            } else {
                return "off";
            }
        }
    }

    /**
     * Display the target resolution of device.
     */
    public static class ResolutionColumn extends NewHvdColumnInfo {
        /**
         * Instantiates a new Resolution column.
         */
        public ResolutionColumn() {
            this(-1);
        }

        /**
         * Instantiates a new Resolution column.
         *
         * @param width the width
         */
        public ResolutionColumn(int width) {
            super(HvdBundle.message("hvddisplaylist.table.resolution.column.name"), width);
        }

        @Nullable
        @Override
        public String valueOf(HvdInfo hvdInfo) {
            if (hvdInfo == null) {
                return "Unknown";
            } else {
                // Returns the record's resolution as is, so a null resolution is shown and sorted
                // as null.
                return hvdInfo.getResolution();
            }
        }
    }

    /**
     * Display the target screenDensity of device.
     */
    public static class DensityColumn extends NewHvdColumnInfo {
        /**
         * Instantiates a new Density column.
         */
        public DensityColumn() {
            this(-1);
        }

        /**
         * Instantiates a new Density column.
         *
         * @param width the width
         */
        public DensityColumn(int width) {
            super(HvdBundle.message("hvddisplaylist.table.density.column.name"), width);
        }

        @Nullable
        @Override
        public String valueOf(HvdInfo hvdInfo) {
            if (hvdInfo == null) {
                return "Unknown";
            } else {
                // Appends the unit to the density as text, e.g. 480 becomes 480dpi.
                return hvdInfo.getScreenDensity() + "dpi";
            }
        }
    }

    /**
     * Shows the device name; unlike the other columns, a null record becomes an empty string.
     */
    public static class DeviceNameColumn extends NewHvdColumnInfo {
        public DeviceNameColumn() {
            this(-1);
        }

        public DeviceNameColumn(int width) {
            super(HvdBundle.message("hvddisplaylist.table.device.column.device"), width);
        }

        @Nullable
        @Override
        public String valueOf(HvdInfo hvdInfo) {
            if (hvdInfo == null) {
                return "";
            } else {
                return hvdInfo.getName();
            }
        }
    }

    /**
     * Display the HarmonyOS Api version of device.
     */
    public static class ApiColumn extends NewHvdColumnInfo {
        public ApiColumn() {
            this(-1);
        }

        public ApiColumn(int width) {
            super(HvdBundle.message("hvddisplaylist.table.api.column.name"), width);
        }

        @Nullable
        @Override
        public String valueOf(HvdInfo hvdInfo) {
            if (hvdInfo == null) {
                return "Unknown api";
            } else {
                return hvdInfo.getApiVersion();
            }
        }

        @Override
        public Comparator<HvdInfo> getComparator() {
            // Replaces the text comparison with ApiLevelComparator, so API versions sort by level
            // instead of character by character.
            final ApiLevelComparator comparator = new ApiLevelComparator();
            return new Comparator<HvdInfo>() {
                @Override
                public int compare(HvdInfo o1, HvdInfo o2) {
                    // Null records are handled before valueOf, so they sort first instead of being
                    // compared as the text Unknown api; two null records compare equal.
                    if (o1 == null) {
                        return o2 == null ? 0 : -1;
                    }
                    if (o2 == null) {
                        return 1;
                    }
                    // Required for sorting Hvds by API level
                    String value1 = valueOf(o1);
                    // A null version sorts before any non-null one, and two null versions compare
                    // equal.
                    if (value1 == null) {
                        return valueOf(o2) == null ? 0 : -1;
                    }
                    String value2 = valueOf(o2);
                    if (value2 == null) {
                        return 1;
                    }
                    return comparator.compare(value1, value2);
                }
            };
        }
    }

    /**
     * Display the cpuArch version of device.
     */
    public static class CpuArchColumn extends NewHvdColumnInfo {
        public CpuArchColumn() {
            this(-1);
        }

        public CpuArchColumn(int width) {
            super(HvdBundle.message("hvddisplaylist.table.cpuabi.column.name"), width);
        }

        @Nullable
        @Override
        public String valueOf(HvdInfo hvdInfo) {
            if (hvdInfo == null) {
                return "Unknown";
            } else {
                // Returns the record's CPU architecture as is, with no placeholder for a null
                // value.
                return hvdInfo.getCpuArch();
            }
        }
    }
}
