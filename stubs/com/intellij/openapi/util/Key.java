// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util;

public class Key<T> {
    private final String name;

    public Key(String name) {
        this.name = name;
    }

    public static <T> Key<T> create(String name) {
        return new Key<>(name);
    }

    public T get(UserDataHolder holder) {
        return holder == null ? null : holder.getUserData(this);
    }

    public void set(UserDataHolder holder, T value) {
        if (holder != null) {
            holder.putUserData(this, value);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
