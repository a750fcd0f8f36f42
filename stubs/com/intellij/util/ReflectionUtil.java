// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

import java.lang.reflect.Method;

public class ReflectionUtil {
    /**
     * The class's accessible method of that name and parameters, or null.
     */
    public static Method getMethod(Class<?> aClass, String name, Class<?>... parameters) {
        try {
            Method method = aClass.getMethod(name, parameters);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public static <T> T newInstance(Class<T> aClass) {
        try {
            return aClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
