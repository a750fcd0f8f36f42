/*
 * Shared regular expressions and fixed version strings used to read and compare component
 * versions.
 */
package com.huawei.deveco.sdkmanager.core.constants;

import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ComponentConstants {
    public static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+)(\\.\\d+){3}");

    /**
     * Letters followed by optional digits: "Beta1" gives group 1 "Beta" and group 2 "1".
     */
    public static final Pattern STAGE_PATTERN = Pattern.compile("([A-Za-z]+)([0-9]*)");

    public static final Pattern META_VERSION_PATTERN = Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+");

    public static final List<String> LEGACY_VERSIONS = Stream.of("3.0.0.80", "3.0.1.93")
        .collect(Collectors.toList());

    public static final String SUPPORT_VERSION = "3.0.0";

    public static final String VERSION_2_0_0 = "2.0.0";

    public static final String VERSION_1_0_0 = "1.0.0";
}
