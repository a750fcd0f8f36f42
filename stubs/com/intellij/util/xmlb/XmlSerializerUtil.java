// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.xmlb;

import java.lang.reflect.Modifier;
import java.lang.reflect.Field;

public class XmlSerializerUtil {
    /** Copies every non-static field value from one bean to another of the same class. */
    public static <T> void copyBean(T from, T to) {
        for (Class<?> type = from.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(to, field.get(from));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
