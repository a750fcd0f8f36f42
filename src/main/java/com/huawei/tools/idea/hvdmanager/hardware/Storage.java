/*
 * Stores a memory size as a number of megabytes, with a default of 2048 MB. Unit converts GB to MB
 * with a factor of 1024.
 */
package com.huawei.tools.idea.hvdmanager.hardware;

import org.jetbrains.annotations.Nullable;

public class Storage {
    public enum Unit {
        MB("MB", 1),
        GB("GB", 1024);

        private String myName;
        private long myNoMB;
        Unit(String name, long NoMB) {
            this.myName = name;
            this.myNoMB = NoMB;
        }

        public long getNumberOfMB() {
            return this.myNoMB;
        }

        /**
         * Matches when a unit's name contains the given text, checking MB before GB, so "B"
         * returns MB and unmatched text returns null.
         */
        @Nullable
        public Unit getUnit(String unitStr) {
            for (Unit unit : Unit.values()) {
                if (unit.myName.contains(unitStr)) {
                    return unit;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return this.myName;
        }
    }

    private long myValue;

    public Storage() {
        this(2 * 1024);
    }

    public Storage(long size) {
        this.myValue = size;
    }

    public void updateFrom(Storage otherStorage) {
        if (otherStorage != null) {
            this.myValue = otherStorage.myValue;
        }
    }

    public void setSize(long size) {
        this.myValue = size;
    }

    public void setSize(long size, Unit unit) {
        // For example, 4 GB is stored as 4096.
        this.myValue = size * unit.getNumberOfMB();
    }

    public long getSize() {
        return this.myValue;
    }

    public long getSizeAsUnit(Unit unit) {
        // Integer division truncates, so 1536 MB read as GB gives 1.
        return myValue / unit.getNumberOfMB();
    }
}
