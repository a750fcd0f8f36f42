// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.containers;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** An immutable list. */
public class FList<T> extends AbstractList<T> {
    private final List<T> elements;

    public FList(List<T> elements) {
        this.elements = new ArrayList<>(elements);
    }

    @Override
    public T get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }
}
