// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.UserDataHolder;

/**
 * Makes cached values. A value is computed again when a dependency that is a modification tracker shows a new count;
 * other dependencies never make it stale.
 */
public class CachedValuesManager {
    public static CachedValuesManager getManager(Project project) {
        return new CachedValuesManager();
    }

    public <T> CachedValue<T> createCachedValue(CachedValueProvider<T> provider) {
        return new TrackedValue<>(provider);
    }

    public <T> CachedValue<T> createCachedValue(CachedValueProvider<T> provider, boolean trackValue) {
        return createCachedValue(provider);
    }

    /** The value kept on the holder under the key, made once by the provider. */
    public static <T> T getCachedValue(UserDataHolder holder, Key<CachedValue<T>> key, CachedValueProvider<T> provider,
            boolean trackValue) {
        CachedValue<T> value = holder.getUserData(key);
        if (value == null) {
            value = new TrackedValue<>(provider);
            holder.putUserData(key, value);
        }
        return value.getValue();
    }

    private static final class TrackedValue<T> implements CachedValue<T> {
        private final CachedValueProvider<T> provider;
        private CachedValueProvider.Result<T> result;
        private long[] counts;

        TrackedValue(CachedValueProvider<T> provider) {
            this.provider = provider;
        }

        @Override
        public synchronized T getValue() {
            if (!hasUpToDateValue()) {
                result = provider.compute();
                counts = counts(result.getDependencyItems());
            }
            return result.getValue();
        }

        @Override
        public synchronized boolean hasUpToDateValue() {
            return result != null && java.util.Arrays.equals(counts, counts(result.getDependencyItems()));
        }

        private static long[] counts(Object[] dependencies) {
            long[] counts = new long[dependencies.length];
            for (int i = 0; i < dependencies.length; i++) {
                counts[i] = dependencies[i] instanceof ModificationTracker
                        ? ((ModificationTracker) dependencies[i]).getModificationCount() : 0;
            }
            return counts;
        }
    }
}
