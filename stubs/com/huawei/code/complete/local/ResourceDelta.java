// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.local;

import java.util.LinkedHashSet;
import java.util.Set;

/** The source paths added, changed and removed since the last report. */
public class ResourceDelta {
    private final Set<String> added = new LinkedHashSet<>();
    private final Set<String> changed = new LinkedHashSet<>();
    private final Set<String> removed = new LinkedHashSet<>();

    public void pathAdded(String path) {
        removed.remove(path);
        added.add(path);
    }

    public void pathChanged(String path) {
        if (!added.contains(path)) {
            changed.add(path);
        }
    }

    public void pathRemoved(String path) {
        added.remove(path);
        changed.remove(path);
        removed.add(path);
    }

    public Set<String> getAdded() {
        return added;
    }

    public Set<String> getChanged() {
        return changed;
    }

    public Set<String> getRemoved() {
        return removed;
    }
}
