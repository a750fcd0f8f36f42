// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

/** Helpers over objects. */
public final class ObjectUtils {
    private ObjectUtils() {
    }

    /** The value, or the default when it is null. */
    public static <T> T notNull(T value, T defaultValue) {
        return value == null ? defaultValue : value;
    }

    /** The object as the class, or null when it is not one. */
    public static <T> T tryCast(Object object, Class<T> aClass) {
        return aClass.isInstance(object) ? aClass.cast(object) : null;
    }
}
