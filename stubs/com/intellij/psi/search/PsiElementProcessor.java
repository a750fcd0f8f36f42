// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

/** Called on elements one by one; returning false stops the walk. */
@FunctionalInterface
public interface PsiElementProcessor<T extends PsiElement> {
    boolean execute(T element);

    /** Collects every element it is called on. */
    class CollectElements<T extends PsiElement> implements PsiElementProcessor<T> {
        private final java.util.List<T> collection = new java.util.ArrayList<>();

        @Override
        public boolean execute(T element) {
            collection.add(element);
            return true;
        }

        public java.util.Collection<T> getCollection() {
            return collection;
        }

        public PsiElement[] toArray() {
            return collection.toArray(PsiElement.EMPTY_ARRAY);
        }
    }
}
