// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.api.values;

public class GradleNotNullValue<T> {
    private final T value;

    public GradleNotNullValue(T value) {
        this.value = value;
    }

    public T value() {
        return value;
    }
}
