// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.observable.core;

import com.android.tools.idea.observable.ObservableValue;
import com.android.tools.idea.observable.expressions.Expression;

import java.util.function.BooleanSupplier;

public interface ObservableBool extends ObservableValue<Boolean> {
    default ObservableBool not() {
        return of(() -> !Boolean.TRUE.equals(get()), this);
    }

    default ObservableBool and(ObservableValue<Boolean> other) {
        return of(() -> Boolean.TRUE.equals(get()) && Boolean.TRUE.equals(other.get()), this, other);
    }

    default ObservableBool or(ObservableValue<Boolean> other) {
        return of(() -> Boolean.TRUE.equals(get()) || Boolean.TRUE.equals(other.get()), this, other);
    }

    static ObservableBool of(BooleanSupplier value, ObservableValue<?>... sources) {
        class BoolExpression extends Expression<Boolean> implements ObservableBool {
            BoolExpression() {
                super(sources);
            }

            @Override
            public Boolean get() {
                return value.getAsBoolean();
            }
        }
        return new BoolExpression();
    }
}
