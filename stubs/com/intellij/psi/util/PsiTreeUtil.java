// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.search.PsiElementProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/** Walks of the PSI tree: parents, children, siblings and descendants by class. */
public final class PsiTreeUtil {
    private PsiTreeUtil() {
    }

    private static boolean instanceOfAny(Object element, Class<?>[] classes) {
        for (Class<?> aClass : classes) {
            if (aClass.isInstance(element)) {
                return true;
            }
        }
        return false;
    }

    public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass) {
        return getParentOfType(element, aClass, true);
    }

    public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
        return getParentOfType(element, strict, aClass);
    }

    @SafeVarargs
    public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict,
                                                           Class<? extends PsiElement>... stopAt) {
        if (element == null) {
            return null;
        }
        PsiElement current = strict ? element.getParent() : element;
        while (current != null && !aClass.isInstance(current)) {
            if (current instanceof PsiFile || instanceOfAny(current, stopAt)) {
                return null;
            }
            current = current.getParent();
        }
        return aClass.cast(current);
    }

    @SafeVarargs
    public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<? extends T>... classes) {
        return getParentOfType(element, true, classes);
    }

    @SafeVarargs
    public static <T extends PsiElement> T getParentOfType(PsiElement element, boolean strict, Class<? extends T>... classes) {
        if (element == null) {
            return null;
        }
        return getNonStrictParentOfType(strict ? element.getParent() : element, classes);
    }

    @SafeVarargs
    @SuppressWarnings("unchecked")
    public static <T extends PsiElement> T getNonStrictParentOfType(PsiElement element, Class<? extends T>... classes) {
        for (PsiElement current = element; current != null; current = current.getParent()) {
            if (instanceOfAny(current, classes)) {
                return (T) current;
            }
            if (current instanceof PsiFile) {
                return null;
            }
        }
        return null;
    }

    @SafeVarargs
    public static <T extends PsiElement> T getContextOfType(PsiElement element, boolean strict, Class<? extends T>... classes) {
        // This stub walks parents and stops at the file. The IDE's getContextOfType follows
        // getContext() instead, which can lead from injected text out to its host file, so results
        // can differ there.
        return getParentOfType(element, strict, classes);
    }

    public static <T extends PsiElement> T getTopmostParentOfType(PsiElement element, Class<T> aClass) {
        T answer = getParentOfType(element, aClass);
        while (answer != null) {
            T next = getParentOfType(answer, aClass);
            if (next == null) {
                break;
            }
            answer = next;
        }
        return answer;
    }

    public static boolean isAncestor(PsiElement ancestor, PsiElement element, boolean strict) {
        if (ancestor == null || element == null) {
            return false;
        }
        for (PsiElement current = strict ? element.getParent() : element; current != null; current = current.getParent()) {
            if (current == ancestor) {
                return true;
            }
            if (current instanceof PsiFile) {
                return false;
            }
        }
        return false;
    }

    public static <T extends PsiElement> T getChildOfType(PsiElement element, Class<T> aClass) {
        return getChildOfAnyType(element, aClass);
    }

    public static <T extends PsiElement> T getStubChildOfType(PsiElement element, Class<T> aClass) {
        return getChildOfType(element, aClass);
    }

    @SafeVarargs
    @SuppressWarnings("unchecked")
    public static <T extends PsiElement> T getChildOfAnyType(PsiElement element, Class<? extends T>... classes) {
        if (element == null) {
            return null;
        }
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (instanceOfAny(child, classes)) {
                return (T) child;
            }
        }
        return null;
    }

    public static <T extends PsiElement> List<T> getChildrenOfTypeAsList(PsiElement element, Class<T> aClass) {
        return getChildrenOfAnyType(element, aClass);
    }

    /** The direct children of the class, or null when there are none. */
    @SuppressWarnings("unchecked")
    public static <T extends PsiElement> T[] getChildrenOfType(PsiElement element, Class<T> aClass) {
        List<T> list = getChildrenOfTypeAsList(element, aClass);
        return list.isEmpty() ? null : list.toArray((T[]) java.lang.reflect.Array.newInstance(aClass, list.size()));
    }

    @SafeVarargs
    @SuppressWarnings("unchecked")
    public static <T extends PsiElement> List<T> getChildrenOfAnyType(PsiElement element, Class<? extends T>... classes) {
        List<T> result = new ArrayList<>();
        if (element != null) {
            for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (instanceOfAny(child, classes)) {
                    result.add((T) child);
                }
            }
        }
        return result;
    }

    public static <T extends PsiElement> T findChildOfType(PsiElement element, Class<T> aClass) {
        return findChildOfType(element, aClass, true);
    }

    public static <T extends PsiElement> T findChildOfType(PsiElement element, Class<T> aClass, boolean strict) {
        Collection<T> found = new ArrayList<>();
        collect(element, strict, new Class<?>[]{aClass}, found, true);
        return found.isEmpty() ? null : found.iterator().next();
    }

    @SafeVarargs
    public static <T extends PsiElement> T findChildOfAnyType(PsiElement element, Class<? extends T>... classes) {
        Collection<T> found = new ArrayList<>();
        collect(element, true, classes, found, true);
        return found.isEmpty() ? null : found.iterator().next();
    }

    public static <T extends PsiElement> Collection<T> findChildrenOfType(PsiElement element, Class<? extends T> aClass) {
        Collection<T> found = new ArrayList<>();
        collect(element, true, new Class<?>[]{aClass}, found, false);
        return found;
    }

    @SafeVarargs
    public static <T extends PsiElement> Collection<T> findChildrenOfAnyType(PsiElement element, Class<? extends T>... classes) {
        return findChildrenOfAnyType(element, true, classes);
    }

    @SafeVarargs
    public static <T extends PsiElement> Collection<T> findChildrenOfAnyType(PsiElement element, boolean strict, Class<? extends T>... classes) {
        Collection<T> found = new ArrayList<>();
        collect(element, strict, classes, found, false);
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T> boolean collect(PsiElement element, boolean strict, Class<?>[] classes, Collection<T> found, boolean firstOnly) {
        if (element == null) {
            return true;
        }
        if (!strict && instanceOfAny(element, classes)) {
            found.add((T) element);
            if (firstOnly) {
                return false;
            }
        }
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!collect(child, false, classes, found, firstOnly)) {
                return false;
            }
        }
        return true;
    }

    public static boolean processElements(PsiElement element, PsiElementProcessor<PsiElement> processor) {
        if (element == null) {
            return true;
        }
        if (!processor.execute(element)) {
            return false;
        }
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!processElements(child, processor)) {
                return false;
            }
        }
        return true;
    }

    public static PsiElement[] collectElements(PsiElement element, PsiElementFilter filter) {
        List<PsiElement> result = new ArrayList<>();
        processElements(element, e -> {
            if (filter.isAccepted(e)) {
                result.add(e);
            }
            return true;
        });
        return result.toArray(PsiElement.EMPTY_ARRAY);
    }

    public static boolean hasErrorElements(PsiElement element) {
        return findChildOfType(element, PsiErrorElement.class, false) != null;
    }

    public static PsiElement findCommonParent(PsiElement element1, PsiElement element2) {
        if (element1 == null || element2 == null) {
            return null;
        }
        List<PsiElement> parents = new ArrayList<>();
        for (PsiElement current = element1; current != null; current = current.getParent()) {
            parents.add(current);
            if (current instanceof PsiFile) {
                break;
            }
        }
        for (PsiElement current = element2; current != null; current = current.getParent()) {
            if (parents.contains(current)) {
                return current;
            }
            if (current instanceof PsiFile) {
                break;
            }
        }
        return null;
    }

    public static PsiElement findCommonParent(PsiElement... elements) {
        return findCommonParent(java.util.Arrays.asList(elements));
    }

    public static PsiElement findCommonParent(List<? extends PsiElement> elements) {
        // In this stub, both findCommonParent and findCommonContext walk parents. The IDE's
        // findCommonContext follows getContext() instead, so the two can give different results
        // there for injected text.
        return findCommonContext(elements);
    }

    public static PsiElement findCommonContext(Collection<? extends PsiElement> elements) {
        Iterator<? extends PsiElement> iterator = elements.iterator();
        PsiElement common = iterator.hasNext() ? iterator.next() : null;
        while (iterator.hasNext() && common != null) {
            common = findCommonParent(common, iterator.next());
        }
        return common;
    }

    public static <T extends PsiElement> T findElementOfClassAtOffset(PsiFile file, int offset, Class<T> aClass, boolean strictStart) {
        PsiElement leaf = file.findElementAt(offset);
        T result = getParentOfType(leaf, aClass, false);
        if (result == null || strictStart && result.getTextRange().getStartOffset() != offset) {
            return null;
        }
        return result;
    }

    public static <T extends PsiElement> T getPrevSiblingOfType(PsiElement sibling, Class<T> aClass) {
        if (sibling == null) {
            return null;
        }
        for (PsiElement child = sibling.getPrevSibling(); child != null; child = child.getPrevSibling()) {
            if (aClass.isInstance(child)) {
                return aClass.cast(child);
            }
        }
        return null;
    }

    public static <T extends PsiElement> T getNextSiblingOfType(PsiElement sibling, Class<T> aClass) {
        if (sibling == null) {
            return null;
        }
        for (PsiElement child = sibling.getNextSibling(); child != null; child = child.getNextSibling()) {
            if (aClass.isInstance(child)) {
                return aClass.cast(child);
            }
        }
        return null;
    }

    public static PsiElement skipWhitespacesForward(PsiElement element) {
        PsiElement next = element == null ? null : element.getNextSibling();
        while (next instanceof PsiWhiteSpace) {
            next = next.getNextSibling();
        }
        return next;
    }

    public static PsiElement skipWhitespacesBackward(PsiElement element) {
        PsiElement prev = element == null ? null : element.getPrevSibling();
        while (prev instanceof PsiWhiteSpace) {
            prev = prev.getPrevSibling();
        }
        return prev;
    }

    public static PsiElement skipWhitespacesAndCommentsForward(PsiElement element) {
        PsiElement next = element == null ? null : element.getNextSibling();
        while (next instanceof PsiWhiteSpace || next instanceof PsiComment) {
            next = next.getNextSibling();
        }
        return next;
    }

    public static PsiElement skipWhitespacesAndCommentsBackward(PsiElement element) {
        PsiElement prev = element == null ? null : element.getPrevSibling();
        while (prev instanceof PsiWhiteSpace || prev instanceof PsiComment) {
            prev = prev.getPrevSibling();
        }
        return prev;
    }

    public static PsiElement firstChild(PsiElement element) {
        PsiElement current = element;
        while (current != null && current.getFirstChild() != null) {
            current = current.getFirstChild();
        }
        return current;
    }

    public static PsiElement lastChild(PsiElement element) {
        PsiElement current = element;
        while (current != null && current.getLastChild() != null) {
            current = current.getLastChild();
        }
        return current;
    }

    public static PsiElement getDeepestFirst(PsiElement element) {
        return firstChild(element);
    }

    public static PsiElement getDeepestLast(PsiElement element) {
        return lastChild(element);
    }

    public static PsiElement prevLeaf(PsiElement element) {
        PsiElement current = element;
        while (current != null && !(current instanceof PsiFile)) {
            PsiElement prev = current.getPrevSibling();
            if (prev != null) {
                return lastChild(prev);
            }
            current = current.getParent();
        }
        return null;
    }

    public static PsiElement nextLeaf(PsiElement element) {
        PsiElement current = element;
        while (current != null && !(current instanceof PsiFile)) {
            PsiElement next = current.getNextSibling();
            if (next != null) {
                return firstChild(next);
            }
            current = current.getParent();
        }
        return null;
    }

    public static PsiElement prevVisibleLeaf(PsiElement element) {
        PsiElement leaf = prevLeaf(element);
        while (leaf != null && (leaf instanceof PsiWhiteSpace || leaf.getTextLength() == 0)) {
            leaf = prevLeaf(leaf);
        }
        return leaf;
    }

    public static PsiElement nextVisibleLeaf(PsiElement element) {
        PsiElement leaf = nextLeaf(element);
        while (leaf != null && (leaf instanceof PsiWhiteSpace || leaf.getTextLength() == 0)) {
            leaf = nextLeaf(leaf);
        }
        return leaf;
    }
}
