// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.observable;

import com.android.tools.idea.observable.core.ObjectProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps properties in step with values: one way (optionally while a condition holds) or both ways.
 */
public final class BindingsManager {
    private final List<Runnable> myReleases = new ArrayList<>();

    public <T> void bind(ObjectProperty<T> dest, ObservableValue<? extends T> src) {
        bind(dest, src, null);
    }

    public <T> void bind(ObjectProperty<T> dest, ObservableValue<? extends T> src, ObservableValue<Boolean> condition) {
        Runnable update = () -> {
            if (condition == null || Boolean.TRUE.equals(condition.get())) {
                dest.set(src.get());
            }
        };
        src.addListener(update);
        myReleases.add(() -> src.removeListener(update));
        if (condition != null) {
            condition.addListener(update);
            myReleases.add(() -> condition.removeListener(update));
        }
        update.run();
    }

    public <T> void bindTwoWay(ObjectProperty<T> first, ObjectProperty<T> second) {
        Runnable toFirst = () -> first.set(second.get());
        Runnable toSecond = () -> second.set(first.get());
        first.addListener(toSecond);
        second.addListener(toFirst);
        myReleases.add(() -> first.removeListener(toSecond));
        myReleases.add(() -> second.removeListener(toFirst));
        toFirst.run();
    }

    public void releaseAll() {
        myReleases.forEach(Runnable::run);
        myReleases.clear();
    }
}
