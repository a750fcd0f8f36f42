// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.pom.java;

public enum LanguageLevel {
    JDK_1_3, JDK_1_4, JDK_1_5, JDK_1_6, JDK_1_7, JDK_1_8, JDK_1_9, JDK_10, JDK_11, JDK_12, JDK_13, JDK_14, JDK_15,
    JDK_16, JDK_17;

    public boolean isAtLeast(LanguageLevel level) {
        return compareTo(level) >= 0;
    }

    /** The level of a version text such as "1.8" or "11", or null. */
    public static LanguageLevel parse(String value) {
        if (value == null) {
            return null;
        }
        String version = value.trim();
        if (version.startsWith("1.")) {
            version = version.substring(2);
        }
        for (LanguageLevel level : values()) {
            String name = level.name();
            if (name.substring(name.lastIndexOf('_') + 1).equals(version)) {
                return level;
            }
        }
        return null;
    }
}
