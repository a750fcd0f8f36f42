package com.huawei.deveco.sdkmanager.core.util;

import com.google.common.collect.ComparisonChain;

import java.util.Objects;

/**
 * Component version util.
 */
public class ComponentVersionUtil {
    /**
     * split takes a regex, and an unescaped "." would match every character.
     */
    private static final String DOT = "\\.";

    /**
     * Compare two versions.
     *
     * @param first Version 1.
     * @param second Version 2.
     * @return 1 version 1 is greater than version 2.
     *         0 version 1 is equal to version 2.
     *         -1 version 1 is less than version 2.
     */
    public static int compareVersion(String first, String second) {
        Objects.requireNonNull(first, "first version should not be null");
        Objects.requireNonNull(second, "second version should not be null");
        String[] version1 = first.split(DOT);
        String[] version2 = second.split(DOT);
        return ComparisonChain.start()
            .compare(Integer.parseInt(version1[0]), Integer.parseInt(version2[0]))
            .compare(Integer.parseInt(version1[1]), Integer.parseInt(version2[1]))
            .compare(Integer.parseInt(version1[2]), Integer.parseInt(version2[2]))
            .compare(Integer.parseInt(version1[3]), Integer.parseInt(version2[3]))
            .result();
    }

    /**
     * Compare two meta versions.
     *
     * @param first Version 1.
     * @param second Version 2.
     * @return 1 version 1 is greater than version 2.
     *         0 version 1 is equal to version 2.
     *         -1 version 1 is less than version 2.
     */
    public static int compareMetaVersion(String first, String second) {
        Objects.requireNonNull(first, "first version should not be null");
        Objects.requireNonNull(second, "second version should not be null");
        String[] version1 = first.split(DOT);
        String[] version2 = second.split(DOT);
        return ComparisonChain.start()
            .compare(Integer.parseInt(version1[0]), Integer.parseInt(version2[0]))
            .compare(Integer.parseInt(version1[1]), Integer.parseInt(version2[1]))
            .compare(Integer.parseInt(version1[2]), Integer.parseInt(version2[2]))
            .result();
    }
}
