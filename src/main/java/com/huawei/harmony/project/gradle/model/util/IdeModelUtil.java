/*
 * Copies a collection into a list, or a string-keyed map into a new map, by passing each element
 * or value through a caller-supplied mapper while keeping map keys as they are.
 */
package com.huawei.harmony.project.gradle.model.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class IdeModelUtil {
    public static <K, V> List<V> copyList(Collection<K> original, Function<K, V> mapper) {
        // An empty input returns the shared immutable empty list, so callers must not add to the
        // result in that case; a non-empty input gives a new mutable ArrayList in iteration order.
        if (original.isEmpty()) {
            return Collections.emptyList();
        } else {
            List<V> copies = new ArrayList<>();
            for (K item : original) {
                V copy = mapper.apply(item);
                copies.add(copy);
            }
            return copies;
        }
    }

    public static <K, V> Map<String, V> copyMap(Map<String, K> original, Function<K, V> mapper) {
        if (original.isEmpty()) {
            // Unlike copyList, an empty input still gets a new mutable HashMap.
            return new HashMap<>();
        } else {
            Map<String, V> copies = new HashMap<>();
            for (Map.Entry<String, K> entry : original.entrySet()) {
                K item = entry.getValue();
                V copy = mapper.apply(item);
                copies.put(entry.getKey(), copy);
            }
            return copies;
        }
    }
}
