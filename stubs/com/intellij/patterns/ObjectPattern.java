// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.patterns;
import java.util.Set;
import java.util.HashSet;
import java.util.Collection;
import java.util.Arrays;

import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

/** A pattern: its initial condition, then each added condition, must accept the object. */
public abstract class ObjectPattern<T, Self extends ObjectPattern<T, Self>> implements ElementPattern<T> {
    /**
     * A pattern is accepted when the class test passes and then each added condition passes, in
     * the order added; the first failure ends the check. with adds to this same object and returns
     * it, so every builder call changes the pattern it is called on.
     */
    private final InitialPatternCondition<T> initialCondition;
    private final List<PatternCondition<? super T>> conditions = new ArrayList<>();

    protected ObjectPattern(InitialPatternCondition<T> initialCondition) {
        this.initialCondition = initialCondition;
    }

    protected ObjectPattern(Class<T> aClass) {
        this(new InitialPatternCondition<>(aClass));
    }

    @SuppressWarnings("unchecked")
    public Self with(PatternCondition<? super T> condition) {
        conditions.add(condition);
        return (Self) this;
    }

    @Override
    public boolean accepts(Object o) {
        return accepts(o, new ProcessingContext());
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean accepts(Object o, ProcessingContext context) {
        if (!initialCondition.accepts(o, context)) {
            return false;
        }
        for (PatternCondition<? super T> condition : conditions) {
            if (!((PatternCondition<Object>) condition).accepts(o, context)) {
                return false;
            }
        }
        return true;
    }

    public Self oneOf(T... values) {
        return oneOf(Arrays.asList(values));
    }

    public Self oneOf(Collection<T> values) {
        Set<T> set = new HashSet<>(values);
        return with(new PatternCondition<T>("oneOf") {
            @Override
            public boolean accepts(T t, ProcessingContext context) {
                return set.contains(t);
            }
        });
    }

    public Self equalTo(T value) {
        return with(new PatternCondition<T>("equalTo") {
            @Override
            public boolean accepts(T t, ProcessingContext context) {
                return value == null ? t == null : value.equals(t);
            }
        });
    }

    public Self and(ElementPattern<?> pattern) {
        return with(new PatternCondition<T>("and") {
            @Override
            public boolean accepts(T t, ProcessingContext context) {
                return pattern.accepts(t, context);
            }
        });
    }

    /** The object is not accepted by the condition. */
    public Self without(PatternCondition<? super T> condition) {
        return with(new PatternCondition<T>("without") {
            @Override
            public boolean accepts(T t, ProcessingContext context) {
                return !condition.accepts(t, context);
            }
        });
    }

    public Self andNot(ElementPattern<?> pattern) {
        return with(new PatternCondition<T>("andNot") {
            @Override
            public boolean accepts(T t, ProcessingContext context) {
                return !pattern.accepts(t, context);
            }
        });
    }
}
