// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.observable.core;

import com.android.tools.idea.observable.ObservableValue;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;

/**
 * A value that can be set; listeners hear of each change.
 */
public abstract class ObjectProperty<T> implements ObservableValue<T> {
    private final List<Runnable> myListeners = new CopyOnWriteArrayList<>();

    private final List<UnaryOperator<T>> myConstraints = new CopyOnWriteArrayList<>();

    /**
     * Values set from now on pass through the constraint first.
     */
    public final void addConstraint(UnaryOperator<T> constraint) {
        myConstraints.add(constraint);
    }

    public final void set(T value) {
        for (UnaryOperator<T> constraint : myConstraints) {
            value = constraint.apply(value);
        }
        if (!Objects.equals(get(), value)) {
            setDirectly(value);
            notifyInvalidated();
        }
    }

    protected abstract void setDirectly(T value);

    protected final void notifyInvalidated() {
        myListeners.forEach(Runnable::run);
    }

    @Override
    public void addListener(Runnable listener) {
        myListeners.add(listener);
    }

    @Override
    public void removeListener(Runnable listener) {
        myListeners.remove(listener);
    }

    @Override
    public String toString() {
        return String.valueOf(get());
    }
}
