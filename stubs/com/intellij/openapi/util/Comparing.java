// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util;

import java.util.Objects;

public class Comparing {
    public static boolean equal(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static boolean equal(String first, String second, boolean caseSensitive) {
        if (first == null || second == null) {
            return first == second;
        }
        return caseSensitive ? first.equals(second) : first.equalsIgnoreCase(second);
    }

    public static <T extends Comparable<? super T>> int compare(T first, T second) {
        if (first == null || second == null) {
            return first == second ? 0 : first == null ? -1 : 1;
        }
        return first.compareTo(second);
    }

    public static int compare(long first, long second) {
        return Long.compare(first, second);
    }
}
