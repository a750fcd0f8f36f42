// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.extensions;

import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class ExtensionPointName<T> {
    private final String name;

    public ExtensionPointName(String name) {
        this.name = name;
    }

    public static <T> ExtensionPointName<T> create(String name) {
        return new ExtensionPointName<>(name);
    }

    public String getName() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public List<T> getExtensionList() {
        return (List<T>) new ArrayList<>(ExtensionsAreaImpl.getInstances(name));
    }

    /** The array's component type is the nearest common class of the extensions, so that typed arrays can hold it. */
    @SuppressWarnings("unchecked")
    public T[] getExtensions() {
        List<T> list = getExtensionList();
        Class<?> common = list.isEmpty() ? Object.class : list.get(0).getClass();
        for (T item : list) {
            while (!common.isInstance(item)) {
                common = common.getSuperclass();
            }
        }
        if (common == Object.class && !list.isEmpty()) {
            common = commonInterface(list);
        }
        return list.toArray((T[]) Array.newInstance(common, 0));
    }

    /** Extensions that share only an interface (such as configuration types) get an array of the nearest one. */
    private static Class<?> commonInterface(List<?> list) {
        java.util.Deque<Class<?>> queue = new java.util.ArrayDeque<>();
        for (Class<?> type = list.get(0).getClass(); type != null; type = type.getSuperclass()) {
            queue.addAll(java.util.Arrays.asList(type.getInterfaces()));
        }
        while (!queue.isEmpty()) {
            Class<?> candidate = queue.poll();
            if (list.stream().allMatch(candidate::isInstance)) {
                return candidate;
            }
            queue.addAll(java.util.Arrays.asList(candidate.getInterfaces()));
        }
        return Object.class;
    }

    public <V extends T> V findExtension(Class<V> instanceOf) {
        for (T extension : getExtensionList()) {
            if (instanceOf.isInstance(extension)) {
                return instanceOf.cast(extension);
            }
        }
        return null;
    }

    public ExtensionPoint<T> getPoint() {
        return new ExtensionPoint<>(this);
    }

    /**
     * The area argument is ignored here, so every caller gets the one shared registry. In the
     * platform it picks the area, such as a project, whose point is returned.
     */
    public ExtensionPoint<T> getPoint(Object areaInstance) {
        return getPoint();
    }

    public boolean hasAnyExtensions() {
        return !getExtensionList().isEmpty();
    }
}
