// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.observable.core;

public class ObjectValueProperty<T> extends ObjectProperty<T> {
    private T myValue;

    public ObjectValueProperty(T value) {
        myValue = value;
    }

    @Override
    public T get() {
        return myValue;
    }

    @Override
    protected void setDirectly(T value) {
        myValue = value;
    }
}
