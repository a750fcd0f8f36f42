// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

/** Helpers over arrays. */
public final class ArrayUtil {
    public static final String[] EMPTY_STRING_ARRAY = new String[0];
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

    private ArrayUtil() {
    }

    public static <T> boolean contains(T element, T[] array) {
        return indexOf(array, element) >= 0;
    }

    public static <T> int indexOf(T[] array, T element) {
        for (int i = 0; i < array.length; i++) {
            if (element == null ? array[i] == null : element.equals(array[i])) {
                return i;
            }
        }
        return -1;
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }
}
