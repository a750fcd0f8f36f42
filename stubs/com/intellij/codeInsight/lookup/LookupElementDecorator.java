// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.psi.PsiElement;

import java.util.Set;

/** A completion entry that wraps another and changes part of its behaviour. */
public abstract class LookupElementDecorator<T extends LookupElement> extends LookupElement {
    private final T myDelegate;

    protected LookupElementDecorator(T delegate) {
        myDelegate = delegate;
    }

    public T getDelegate() {
        return myDelegate;
    }

    @Override
    public String getLookupString() {
        return myDelegate.getLookupString();
    }

    @Override
    public Set<String> getAllLookupStrings() {
        return myDelegate.getAllLookupStrings();
    }

    @Override
    public Object getObject() {
        return myDelegate.getObject();
    }

    @Override
    public PsiElement getPsiElement() {
        return myDelegate.getPsiElement();
    }

    @Override
    public boolean isValid() {
        return myDelegate.isValid();
    }

    @Override
    public void handleInsert(InsertionContext context) {
        myDelegate.handleInsert(context);
    }

    @Override
    public void renderElement(LookupElementPresentation presentation) {
        myDelegate.renderElement(presentation);
    }

    /** Data put on the decorator, else on the element it wraps. */
    @Override
    public <V> V getUserData(com.intellij.openapi.util.Key<V> key) {
        V value = super.getUserData(key);
        return value != null ? value : myDelegate.getUserData(key);
    }

    /** The element, inserted by the given handler instead of its own. */
    public static <T extends LookupElement> LookupElementDecorator<T> withInsertHandler(T element,
        InsertHandler<? super LookupElementDecorator<T>> insertHandler) {
        return new LookupElementDecorator<T>(element) {
            @Override
            public void handleInsert(InsertionContext context) {
                insertHandler.handleInsert(context, this);
            }
        };
    }
}
