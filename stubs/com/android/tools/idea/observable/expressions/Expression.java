// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.observable.expressions;

import com.android.tools.idea.observable.ObservableValue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A value computed from other values; it tells its listeners when one of them changes.
 */
public abstract class Expression<T> implements ObservableValue<T> {
    private final List<Runnable> myListeners = new CopyOnWriteArrayList<>();

    protected Expression(ObservableValue<?>... values) {
        for (ObservableValue<?> value : values) {
            if (value != null) {
                value.addListener(() -> myListeners.forEach(Runnable::run));
            }
        }
    }

    @Override
    public void addListener(Runnable listener) {
        myListeners.add(listener);
    }

    @Override
    public void removeListener(Runnable listener) {
        myListeners.remove(listener);
    }
}
