// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.util;

/** Computes a cached value with the dependencies that make it stale. */
@FunctionalInterface
public interface CachedValueProvider<T> {
    Result<T> compute();

    /** A value and its dependencies: modification trackers, whose counts are compared. */
    final class Result<T> {
        private final T value;
        private final Object[] dependencies;

        public Result(T value, Object... dependencies) {
            this.value = value;
            this.dependencies = dependencies;
        }

        public static <T> Result<T> create(T value, Object... dependencies) {
            return new Result<>(value, dependencies);
        }

        public static <T> Result<T> create(T value, java.util.Collection<?> dependencies) {
            return new Result<>(value, dependencies.toArray());
        }

        public T getValue() {
            return value;
        }

        public Object[] getDependencyItems() {
            return dependencies;
        }
    }
}
