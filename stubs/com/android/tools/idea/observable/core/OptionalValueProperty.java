// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.observable.core;

import java.util.Optional;

public class OptionalValueProperty<T> extends OptionalProperty<T> {
    private Optional<T> myValue;

    public OptionalValueProperty() {
        myValue = Optional.empty();
    }

    public OptionalValueProperty(T value) {
        myValue = Optional.of(value);
    }

    @Override
    public Optional<T> get() {
        return myValue;
    }

    @Override
    protected void setDirectly(Optional<T> value) {
        myValue = value;
    }
}
