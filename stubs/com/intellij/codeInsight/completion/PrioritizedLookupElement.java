// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

/** A lookup element with a priority that orders it among the others. */
public class PrioritizedLookupElement<T extends LookupElement> extends LookupElement {
    private final T delegate;
    private final double priority;

    private PrioritizedLookupElement(T delegate, double priority) {
        this.delegate = delegate;
        this.priority = priority;
    }

    public static LookupElement withPriority(LookupElement element, double priority) {
        return new PrioritizedLookupElement<>(element, priority);
    }

    public T getDelegate() {
        return delegate;
    }

    public double getPriority() {
        return priority;
    }

    @Override
    public String getLookupString() {
        return delegate.getLookupString();
    }
}
