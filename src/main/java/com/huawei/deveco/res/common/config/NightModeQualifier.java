/*
 * Accepts a folder name segment that is exactly "dark" or "light" and, on a match, stores a new
 * qualifier holding it in the configuration's night mode slot.
 */
package com.huawei.deveco.res.common.config;

import java.util.regex.Pattern;

/**
 * The color mode part of a folder name: "dark" or "light".
 */
public class NightModeQualifier extends PatternBasedResourceQualifier {
    public static final String QUALIFIER_NAME = "Color Mode";

    private static final Pattern VALUE_PATTERN = Pattern.compile("dark|light");

    public NightModeQualifier() {
        // Without a value, the folder segment is "" through the base class.
        this(null);
    }

    public NightModeQualifier(String value) {
        super(QUALIFIER_NAME, VALUE_PATTERN, value);
    }

    @Override
    void set(String value, FolderProperty config) {
        config.setNightModeQualifier(new NightModeQualifier(value));
    }
}
