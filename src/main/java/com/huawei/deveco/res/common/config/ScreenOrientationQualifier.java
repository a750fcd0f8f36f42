package com.huawei.deveco.res.common.config;

import java.util.Objects;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * The screen orientation part of a folder name: "vertical" or "horizontal".
 */
public class ScreenOrientationQualifier extends ResourceQualifier {
    public static final String QUALIFIER_NAME = "Orientation";

    private static final Pattern VALUE_PATTERN = Pattern.compile("vertical|horizontal");

    private final String value;

    public ScreenOrientationQualifier() {
        this(null);
    }

    public ScreenOrientationQualifier(String value) {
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
        config.setScreenOrientationQualifier(new ScreenOrientationQualifier(value));
        return true;
    }

    @NotNull
    @Override
    public String getFolderSegment() {
        return value == null ? "" : value;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && getClass() == other.getClass() && Objects.equals(value, ((ScreenOrientationQualifier) other).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), value);
    }
}
