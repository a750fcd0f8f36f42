/*
 * Derives the folder segment, equality and hash from the subclass's enum constant; a null constant
 * gives an empty segment.
 */
package com.huawei.deveco.res.common.config;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A qualifier whose values are the constants of a {@link ResourceEnum}.
 */
public abstract class EnumBasedResourceQualifier extends ResourceQualifier {
    @Nullable
    abstract ResourceEnum getEnumValue();

    @NotNull
    @Override
    public String getFolderSegment() {
        ResourceEnum value = getEnumValue();
        return value == null ? "" : value.getResourceValue();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Comparing exact classes keeps two subclasses with equal constants apart, and hashCode
        // mixes in the class for the same reason.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        return Objects.equals(getEnumValue(), ((EnumBasedResourceQualifier) other).getEnumValue());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), getEnumValue());
    }
}
