// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;
import com.intellij.openapi.util.Key;

import java.util.HashMap;
import java.util.Map;

/** Values kept while patterns are matched and providers run. */
public class ProcessingContext {
    private final Map<Object, Object> map = new HashMap<>();

    public Object get(Object key) {
        return map.get(key);
    }

    public void put(Object key, Object value) {
        map.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(com.intellij.openapi.util.Key<T> key) {
        return (T) map.get(key);
    }

    public <T> void put(com.intellij.openapi.util.Key<T> key, T value) {
        map.put(key, value);
    }
}
