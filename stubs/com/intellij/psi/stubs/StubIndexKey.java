// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.stubs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The name of a stub index; one key object a name. */
public final class StubIndexKey<K, Psi extends com.intellij.psi.PsiElement> {
    private static final Map<String, StubIndexKey<?, ?>> KEYS = new ConcurrentHashMap<>();
    private final String name;

    private StubIndexKey(String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public static <K, Psi extends com.intellij.psi.PsiElement> StubIndexKey<K, Psi> createIndexKey(String name) {
        return (StubIndexKey<K, Psi>) KEYS.computeIfAbsent(name, StubIndexKey::new);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
