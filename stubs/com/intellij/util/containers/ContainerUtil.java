// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.containers;

import java.util.Arrays;
import java.lang.reflect.Array;
import com.intellij.util.Function;
import com.intellij.openapi.util.Condition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** Helpers over collections. */
public final class ContainerUtil {
    private ContainerUtil() {
    }

    public static <T> void addIfNotNull(Collection<? super T> collection, T element) {
        if (element != null) {
            collection.add(element);
        }
    }

    public static <T> List<T> createLockFreeCopyOnWriteList() {
        return new java.util.concurrent.CopyOnWriteArrayList<>();
    }

    /** A list of the element, or an empty list for null. */
    public static <T> List<T> createMaybeSingletonList(T element) {
        return element == null ? Collections.emptyList() : Collections.singletonList(element);
    }

    /** The elements that meet the condition, in their order. */
    public static <T> List<T> filter(Collection<? extends T> collection, Condition<? super T> condition) {
        List<T> result = new ArrayList<>();
        for (T element : collection) {
            if (condition.value(element)) {
                result.add(element);
            }
        }
        return result;
    }

    @SafeVarargs
    public static <T> List<T> newArrayList(T... elements) {
        return new java.util.ArrayList<>(java.util.Arrays.asList(elements));
    }

    /** The elements that meet the condition, in their order. */
    public static <T> List<T> filter(T[] array, Condition<? super T> condition) {
        return filter(Arrays.asList(array), condition);
    }

    /** The elements that are instances of the class. */
    public static <T, V> List<V> filterIsInstance(Collection<? extends T> collection, Class<V> aClass) {
        List<V> result = new ArrayList<>();
        for (T element : collection) {
            if (aClass.isInstance(element)) {
                result.add(aClass.cast(element));
            }
        }
        return result;
    }

    public static <T> boolean exists(T[] array, Condition<? super T> condition) {
        return exists(Arrays.asList(array), condition);
    }

    public static <T> boolean exists(Iterable<? extends T> iterable, Condition<? super T> condition) {
        for (T element : iterable) {
            if (condition.value(element)) {
                return true;
            }
        }
        return false;
    }

    public static <T> boolean all(Collection<? extends T> collection, Condition<? super T> condition) {
        for (T element : collection) {
            if (!condition.value(element)) {
                return false;
            }
        }
        return true;
    }

    public static <T> int count(Iterable<? extends T> iterable, Condition<? super T> condition) {
        int count = 0;
        for (T element : iterable) {
            if (condition.value(element)) {
                count++;
            }
        }
        return count;
    }

    public static <T> void addAll(Collection<? super T> collection, T[] elements) {
        collection.addAll(Arrays.asList(elements));
    }

    /** The mapped values as an array of the given array's type. */
    public static <T, V> V[] map(T[] array, Function<? super T, ? extends V> mapping, V[] emptyArray) {
        return map(array, mapping).toArray(emptyArray);
    }

    /** The mapped values of a collection as an array of the given array's type. */
    public static <T, V> V[] map(java.util.Collection<? extends T> collection, Function<? super T, ? extends V> mapping, V[] emptyArray) {
        return map(collection, mapping).toArray(emptyArray);
    }

    public static <T, V> List<V> map(T[] array, Function<? super T, ? extends V> mapping) {
        return map(Arrays.asList(array), mapping);
    }

    public static <T, V> List<V> map(Iterable<? extends T> iterable, Function<? super T, ? extends V> mapping) {
        List<V> result = new ArrayList<>();
        for (T element : iterable) {
            result.add(mapping.fun(element));
        }
        return result;
    }

    public static <T, V> List<V> mapNotNull(T[] array, Function<? super T, ? extends V> mapping) {
        return mapNotNull(Arrays.asList(array), mapping);
    }

    public static <T, V> List<V> mapNotNull(Iterable<? extends T> iterable, Function<? super T, ? extends V> mapping) {
        List<V> result = new ArrayList<>();
        for (T element : iterable) {
            V value = mapping.fun(element);
            if (value != null) {
                result.add(value);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T, V> V[] map2Array(Collection<? extends T> collection, Class<? super V> aClass, Function<? super T, ? extends V> mapper) {
        V[] result = (V[]) Array.newInstance(aClass, collection.size());
        int i = 0;
        for (T element : collection) {
            result[i++] = mapper.fun(element);
        }
        return result;
    }

    public static <T, V> V[] map2Array(T[] array, Class<? super V> aClass, Function<? super T, ? extends V> mapper) {
        return map2Array(Arrays.asList(array), aClass, mapper);
    }

    /** Groups the elements by the key each one gives, keeping their order. */
    public static <T, K> MultiMap<K, T> groupBy(Iterable<? extends T> collection, java.util.function.Function<? super T, ? extends K> grouper) {
        MultiMap<K, T> result = new MultiMap<>();
        for (T element : collection) {
            result.putValue(grouper.apply(element), element);
        }
        return result;
    }

    public static <T> List<T> skipNulls(Collection<? extends T> collection) {
        List<T> result = new ArrayList<>();
        for (T element : collection) {
            if (element != null) {
                result.add(element);
            }
        }
        return result;
    }
}
