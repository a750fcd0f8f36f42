// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.observable;

import com.android.tools.idea.observable.expressions.Expression;

import java.util.function.Function;

/**
 * A value that tells its listeners when it changes.
 */
public interface ObservableValue<T> {
    T get();

    void addListener(Runnable listener);

    void removeListener(Runnable listener);

    default <R> Expression<R> transform(Function<? super T, ? extends R> function) {
        ObservableValue<T> source = this;
        return new Expression<R>(source) {
            @Override
            public R get() {
                return function.apply(source.get());
            }
        };
    }
}
