// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A map of keys to lists of values. */
public class MultiMap<K, V> {
    /**
     * Keys keep insertion order in this stub; the platform's default MultiMap is backed by a
     * HashMap, whose key order is not fixed.
     */
    private final Map<K, Collection<V>> map = new LinkedHashMap<>();

    public void putValue(K key, V value) {
        map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    public Collection<V> get(K key) {
        Collection<V> values = map.get(key);
        return values == null ? Collections.emptyList() : values;
    }

    public Set<K> keySet() {
        return map.keySet();
    }

    public Collection<? extends V> values() {
        Collection<V> all = new ArrayList<>();
        map.values().forEach(all::addAll);
        return all;
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public Set<Map.Entry<K, Collection<V>>> entrySet() {
        return map.entrySet();
    }

    public void put(K key, Collection<? extends V> values) {
        map.computeIfAbsent(key, k -> new java.util.ArrayList<>()).addAll(values);
    }

    public void putAllValues(MultiMap<? extends K, ? extends V> other) {
        for (Map.Entry<? extends K, ? extends Collection<? extends V>> entry : other.map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }
}
