// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.frame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Children of a node: named values, and groups shown on top. */
public class XValueChildrenList {
    public static final XValueChildrenList EMPTY = new XValueChildrenList(0);

    private final List<String> names;

    private final List<XValue> values;

    private final List<XValueGroup> topGroups = new ArrayList<>();

    public XValueChildrenList() {
        this(10);
    }

    public XValueChildrenList(int initialCapacity) {
        names = new ArrayList<>(initialCapacity);
        values = new ArrayList<>(initialCapacity);
    }

    public void add(String name, XValue value) {
        names.add(name);
        values.add(value);
    }

    public void add(XNamedValue value) {
        add(value.getName(), value);
    }

    public void addTopGroup(XValueGroup group) {
        topGroups.add(group);
    }

    public int size() {
        return values.size();
    }

    public String getName(int index) {
        return names.get(index);
    }

    public XValue getValue(int index) {
        return values.get(index);
    }

    public List<XValueGroup> getTopGroups() {
        return Collections.unmodifiableList(topGroups);
    }
}
