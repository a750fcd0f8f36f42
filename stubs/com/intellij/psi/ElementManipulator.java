// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

/** Changes the text of an element in place. */
public interface ElementManipulator<T extends PsiElement> {
    T handleContentChange(T element, TextRange range, String newContent);

    default T handleContentChange(T element, String newContent) {
        return handleContentChange(element, getRangeInElement(element), newContent);
    }

    TextRange getRangeInElement(T element);
}
