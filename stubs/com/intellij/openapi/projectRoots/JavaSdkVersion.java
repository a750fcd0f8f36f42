// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.projectRoots;

import com.intellij.pom.java.LanguageLevel;

/**
 * A JDK's version, by the newest language level it runs.
 */
public enum JavaSdkVersion {
    JDK_1_6(LanguageLevel.JDK_1_6),
    JDK_1_7(LanguageLevel.JDK_1_7),
    JDK_1_8(LanguageLevel.JDK_1_8),
    JDK_1_9(LanguageLevel.JDK_1_9),
    JDK_10(LanguageLevel.JDK_10),
    JDK_11(LanguageLevel.JDK_11),
    JDK_12(LanguageLevel.JDK_12),
    JDK_13(LanguageLevel.JDK_13),
    JDK_14(LanguageLevel.JDK_14),
    JDK_15(LanguageLevel.JDK_15),
    JDK_16(LanguageLevel.JDK_16),
    JDK_17(LanguageLevel.JDK_17);

    private final LanguageLevel myMaxLanguageLevel;

    JavaSdkVersion(LanguageLevel maxLanguageLevel) {
        myMaxLanguageLevel = maxLanguageLevel;
    }

    public LanguageLevel getMaxLanguageLevel() {
        return myMaxLanguageLevel;
    }

    /**
     * The version of a version text such as "1.8.0_292" or "17.0.2"; null where it can't be read.
     */
    public static JavaSdkVersion fromVersionString(String versionString) {
        if (versionString == null) {
            return null;
        }
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("(?:1\\.)?(\\d+)").matcher(versionString);
        if (!matcher.find()) {
            return null;
        }
        String feature = matcher.group(1);
        LanguageLevel level = LanguageLevel.parse(Integer.parseInt(feature) < 9 ? "1." + feature : feature);
        for (JavaSdkVersion version : values()) {
            if (version.myMaxLanguageLevel == level) {
                return version;
            }
        }
        return null;
    }
}
