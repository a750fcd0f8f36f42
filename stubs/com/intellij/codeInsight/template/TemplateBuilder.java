// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

/** Builds a live template over an element: parts of its text become fields with default text. */
public interface TemplateBuilder {
    void replaceElement(PsiElement element, String replacementText);

    /** The range is relative to the element. */
    void replaceElement(PsiElement element, TextRange rangeWithinElement, String replacementText);

    /** Runs the template in the editor; each field keeps its default text. */
    void run(Editor editor, boolean inline);
}
