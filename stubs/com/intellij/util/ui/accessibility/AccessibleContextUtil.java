// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui.accessibility;

public class AccessibleContextUtil {
    // Joins the non-empty strings with ", ".
    public static String combineAccessibleStrings(String first, String second) {
        if (first == null || first.isEmpty()) {
            return second;
        }
        return second == null || second.isEmpty() ? first : first + ", " + second;
    }
}
