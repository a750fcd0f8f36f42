/*
 * Gives the qualifier kinds whose value is the folder name segment itself one shared
 * implementation. checkAndSet matches the whole segment against the kind's pattern and, on a
 * match, calls the subclass's set, which stores a fresh qualifier in the configuration. Equality
 * and hashing go by concrete class and value, so two qualifiers of one kind with the same segment
 * are equal, while qualifiers of different kinds never are.
 */
package com.huawei.deveco.res.common.config;

import java.util.Objects;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * A qualifier whose value is the folder name segment itself, accepted when it matches the kind's
 * pattern.
 */
public abstract class PatternBasedResourceQualifier extends ResourceQualifier {
    private final String name;

    private final Pattern pattern;

    private final String value;

    PatternBasedResourceQualifier(String name, Pattern pattern, String value) {
        this.name = name;
        this.pattern = pattern;
        this.value = value;
    }

    /**
     * Puts a new qualifier of this kind holding the value into config.
     */
    abstract void set(String value, FolderProperty config);

    public String getValue() {
        return value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getShortName() {
        return name;
    }

    @Override
    public int since() {
        return 1;
    }

    @Override
    public boolean checkAndSet(String value, FolderProperty config) {
        // matches() requires the whole segment to fit, so "darker" fails the dark|light pattern. A
        // null value is rejected before any matching.
        if (value == null || !pattern.matcher(value).matches()) {
            return false;
        }
        set(value, config);
        return true;
    }

    @NotNull
    @Override
    public String getFolderSegment() {
        return value == null ? "" : value;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && getClass() == other.getClass()
            && Objects.equals(value, ((PatternBasedResourceQualifier) other).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), value);
    }
}
