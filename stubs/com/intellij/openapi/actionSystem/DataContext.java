// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

public interface DataContext {
    DataContext EMPTY_CONTEXT = dataId -> null;

    Object getData(String dataId);

    @SuppressWarnings("unchecked")
    default <T> T getData(DataKey<T> key) {
        return (T) getData(key.getName());
    }
}
