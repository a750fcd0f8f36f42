/*
 * Wraps one Density constant. checkAndSet turns a folder segment into a new DensityQualifier
 * stored on the given FolderProperty, and the base class derives segment, equality and hash from
 * the constant.
 */
package com.huawei.deveco.res.common.config;

import org.jetbrains.annotations.Nullable;

/**
 * The screen density part of a folder name, such as "xldpi".
 */
public class DensityQualifier extends EnumBasedResourceQualifier {
    public static final String QUALIFIER_NAME = "Density";

    private final Density value;

    public DensityQualifier() {
        // Without an argument the value is MEDIUM, not null.
        this(Density.MEDIUM);
    }

    public DensityQualifier(Density value) {
        this.value = value;
    }

    public Density getValue() {
        return value;
    }

    @Nullable
    @Override
    ResourceEnum getEnumValue() {
        return value;
    }

    @Override
    public String getName() {
        return QUALIFIER_NAME;
    }

    @Override
    public String getShortName() {
        return QUALIFIER_NAME;
    }

    @Override
    public int since() {
        // A null value, possible only through the one-argument constructor, reports 1.
        return value != null ? value.since() : 1;
    }

    @Override
    public boolean checkAndSet(String value, FolderProperty config) {
        Density density = Density.getEnum(value);
        if (density == null) {
            // An unknown segment leaves config unchanged.
            return false;
        }
        config.setDensityQualifier(new DensityQualifier(density));
        return true;
    }
}
