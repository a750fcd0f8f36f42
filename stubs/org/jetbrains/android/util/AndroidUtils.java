// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.android.util;

import javax.lang.model.SourceVersion;

public class AndroidUtils {
    public static boolean isIdentifier(String candidate) {
        return SourceVersion.isIdentifier(candidate) && !SourceVersion.isKeyword(candidate);
    }

    /**
     * The word where it is a Java keyword, else null.
     */
    public static String isReservedKeyword(String word) {
        return SourceVersion.isKeyword(word) ? word : null;
    }
}
