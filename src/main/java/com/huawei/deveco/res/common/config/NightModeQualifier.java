package com.huawei.deveco.res.common.config;

import java.util.Objects;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * The color mode part of a folder name: "dark" or "light".
 */
public class NightModeQualifier extends ResourceQualifier {
    public static final String QUALIFIER_NAME = "Color Mode";

    private static final Pattern VALUE_PATTERN = Pattern.compile("dark|light");

    private final String value;

    public NightModeQualifier() {
        this(null);
    }

    public NightModeQualifier(String value) {
        this.value = value;
    }

    public String getValue() {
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
        return 1;
    }

    @Override
    public boolean checkAndSet(String value, FolderProperty config) {
        if (value == null || !VALUE_PATTERN.matcher(value).matches()) {
            return false;
        }
        config.setNightModeQualifier(new NightModeQualifier(value));
        return true;
    }

    @NotNull
    @Override
    public String getFolderSegment() {
        return value == null ? "" : value;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && getClass() == other.getClass() && Objects.equals(value, ((NightModeQualifier) other).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), value);
    }
}
