// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A map that also finds the keys of a value. */
public class BidirectionalMap<K, V> {
    private final Map<K, V> map = new HashMap<>();
    private final Map<V, List<K>> keysByValue = new HashMap<>();

    public V put(K key, V value) {
        V old = map.put(key, value);
        if (old != null) {
            List<K> keys = keysByValue.get(old);
            keys.remove(key);
            if (keys.isEmpty()) {
                keysByValue.remove(old);
            }
        }
        keysByValue.computeIfAbsent(value, v -> new ArrayList<>()).add(key);
        return old;
    }

    public V get(K key) {
        return map.get(key);
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public boolean containsValue(V value) {
        return keysByValue.containsKey(value);
    }

    /** The keys of the value, or null where it has none. */
    public List<K> getKeysByValue(V value) {
        return keysByValue.get(value);
    }

    public void removeValue(V value) {
        List<K> keys = keysByValue.remove(value);
        if (keys != null) {
            keys.forEach(map::remove);
        }
    }
}
