// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Walks a PSI tree in document order, with filters. */
public class SyntaxTraverser<T> {
    private final PsiElement root;
    private final List<Predicate<Object>> filters = new ArrayList<>();

    private SyntaxTraverser(PsiElement root) {
        this.root = root;
    }

    public static SyntaxTraverser<PsiElement> psiTraverser(PsiElement root) {
        return new SyntaxTraverser<>(root);
    }

    @SuppressWarnings("unchecked")
    public <C> SyntaxTraverser<C> filter(Class<C> type) {
        filters.add(type::isInstance);
        return (SyntaxTraverser<C>) this;
    }

    @SuppressWarnings("unchecked")
    public SyntaxTraverser<T> filter(com.intellij.openapi.util.Condition<? super T> condition) {
        filters.add(o -> condition.value((T) o));
        return this;
    }

    /** The first element, in document order, that every filter accepts; null when none does. */
    @SuppressWarnings("unchecked")
    public T first() {
        List<T> found = toList();
        return found.isEmpty() ? null : found.get(0);
    }

    @SuppressWarnings("unchecked")
    public List<T> toList() {
        List<T> result = new ArrayList<>();
        PsiTreeUtil.processElements(root, element -> {
            if (filters.stream().allMatch(filter -> filter.test(element))) {
                result.add((T) element);
            }
            return true;
        });
        return result;
    }

    /** The elements in document order; filter them further with the returned traverser. */
    public SyntaxTraverser<T> traverse() {
        return this;
    }

    public java.util.Iterator<T> iterator() {
        return toList().iterator();
    }
}
