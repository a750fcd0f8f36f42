// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/** The results of a search. */
@FunctionalInterface
public interface Query<T> extends Iterable<T> {
    Collection<T> findAll();

    default T findFirst() {
        Iterator<T> iterator = findAll().iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }

    /** Stops when the processor returns false; returns whether every result was processed. */
    default boolean forEach(Processor<? super T> consumer) {
        for (T result : new ArrayList<>(findAll())) {
            if (!consumer.process(result)) {
                return false;
            }
        }
        return true;
    }

    @Override
    default Iterator<T> iterator() {
        return findAll().iterator();
    }

    default T[] toArray(T[] array) {
        return findAll().toArray(array);
    }
}
