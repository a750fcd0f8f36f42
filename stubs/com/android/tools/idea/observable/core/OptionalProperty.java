// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.observable.core;

import java.util.Optional;

public abstract class OptionalProperty<T> extends ObjectProperty<Optional<T>> {
    public final void setValue(T value) {
        set(Optional.of(value));
    }

    public final void setNullableValue(T value) {
        set(Optional.ofNullable(value));
    }

    public final void clear() {
        set(Optional.empty());
    }

    public final T getValue() {
        return get().get();
    }

    public final T getValueOrNull() {
        return get().orElse(null);
    }

    public final T getValueOr(T defaultValue) {
        return get().orElse(defaultValue);
    }

    public final ObservableBool isPresent() {
        return ObservableBool.of(() -> get().isPresent(), this);
    }
}
