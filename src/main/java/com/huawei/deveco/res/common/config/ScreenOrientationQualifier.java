/*
 * Accepts a segment that is exactly "vertical" or "horizontal" and stores a new qualifier holding
 * it in the configuration's screen orientation slot.
 */
package com.huawei.deveco.res.common.config;

import java.util.regex.Pattern;

/**
 * The screen orientation part of a folder name: "vertical" or "horizontal".
 */
public class ScreenOrientationQualifier extends PatternBasedResourceQualifier {
    public static final String QUALIFIER_NAME = "Orientation";

    private static final Pattern VALUE_PATTERN = Pattern.compile("vertical|horizontal");

    public ScreenOrientationQualifier() {
        // Without a value, the base class gives "" as the folder segment.
        this(null);
    }

    public ScreenOrientationQualifier(String value) {
        super(QUALIFIER_NAME, VALUE_PATTERN, value);
    }

    @Override
    void set(String value, FolderProperty config) {
        config.setScreenOrientationQualifier(new ScreenOrientationQualifier(value));
    }
}
