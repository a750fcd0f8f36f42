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

    /**
     * Giving a prioritized element a new priority nests a second wrapper in this stub; the
     * platform unwraps the old one and keeps its other weights.
     */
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

    @Override
    public java.util.Set<String> getAllLookupStrings() {
        return delegate.getAllLookupStrings();
    }

    @Override
    public Object getObject() {
        return delegate.getObject();
    }

    @Override
    public com.intellij.psi.PsiElement getPsiElement() {
        return delegate.getPsiElement();
    }

    @Override
    public boolean isValid() {
        return delegate.isValid();
    }

    @Override
    public void handleInsert(InsertionContext context) {
        delegate.handleInsert(context);
    }

    @Override
    public void renderElement(com.intellij.codeInsight.lookup.LookupElementPresentation presentation) {
        delegate.renderElement(presentation);
    }

    /** Data put on this element, else on the element it wraps. */
    @Override
    public <V> V getUserData(com.intellij.openapi.util.Key<V> key) {
        V value = super.getUserData(key);
        return value != null ? value : delegate.getUserData(key);
    }
}
