// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

public class DataKey<T> {
    private final String name;

    private DataKey(String name) {
        this.name = name;
    }

    public static <T> DataKey<T> create(String name) {
        return new DataKey<>(name);
    }

    public String getName() {
        return name;
    }

    public T getData(DataContext dataContext) {
        return dataContext == null ? null : dataContext.getData(this);
    }

    public boolean is(String dataId) {
        return name.equals(dataId);
    }
}
