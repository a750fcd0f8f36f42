// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Disposer {
    private static final Map<Disposable, List<Disposable>> CHILDREN = Collections.synchronizedMap(new IdentityHashMap<>());
    private static final Map<Disposable, Boolean> DISPOSED = Collections.synchronizedMap(new IdentityHashMap<>());

    public static void register(Disposable parent, Disposable child) {
        // A parent that is already disposed is accepted silently here, unlike the IDE's Disposer,
        // which throws, and the child is then never disposed through it.
        CHILDREN.computeIfAbsent(parent, p -> new ArrayList<>()).add(child);
    }

    /** A new parent each call, disposed apart from all others. */
    public static Disposable newDisposable() {
        return new Disposable() {
            @Override
            public void dispose() {
            }
        };
    }

    public static boolean isDisposed(Disposable disposable) {
        return DISPOSED.containsKey(disposable);
    }

    public static void dispose(Disposable disposable) {
        if (disposable == null || DISPOSED.put(disposable, Boolean.TRUE) != null) {
            return;
        }
        List<Disposable> children = CHILDREN.remove(disposable);
        if (children != null) {
            for (int i = children.size() - 1; i >= 0; i--) {
                dispose(children.get(i));
            }
        }
        disposable.dispose();
    }
}
