/*
 * Quick fix that leaves the cached element as the only child of its parent apart from the parent's
 * first and last children, such as enclosing brackets. It deletes the siblings on the left of the
 * element, then those on the right.
 */
package com.huawei.deveco.res.inspection.quickfix.devicetype;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * RemoveOtherQuickFix.java
 *
 */
public class RemoveOtherQuickFix extends LocalQuickFixAndIntentionActionOnPsiElement {
    private static final String REMOVE_QUICK_FIX_NAME = "Remove Other";

    /**
     * Set in the constructor; invoke works on this element and ignores the start and end elements
     * it is passed.
     */
    private PsiElement myElement;

    /**
     * construction,cache psi element for removing
     */
    public RemoveOtherQuickFix(@Nullable PsiElement element) {
        super(element);
        myElement = element;
    }

    /**
     * invoke
     */
    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor,
                       @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        PsiElement parentNode = myElement.getParent();
        PsiElement prevSibling = myElement.getPrevSibling();
        PsiElement firstNode = parentNode.getFirstChild();
        PsiElement lastNode = parentNode.getLastChild();
        // keep the enclosing first and last children, drop everything else around the element
        if (prevSibling != null) {
            parentNode.deleteChildRange(firstNode.getNextSibling(), prevSibling);
        }
        PsiElement nextSibling = myElement.getNextSibling();
        if (nextSibling != null && nextSibling != lastNode) {
            // For children "[", "a", ",", "b", ",", "c", "]" with element "b", the two ranges
            // remove "a", "," and ",", "c", leaving "[", "b", "]".
            parentNode.deleteChildRange(nextSibling, lastNode.getPrevSibling());
        }
    }

    /**
     * get text
     */
    @Override
    @NotNull
    public String getText() {
        return REMOVE_QUICK_FIX_NAME;
    }

    /**
     * get family name
     */
    @NotNull
    @Override
    public String getFamilyName() {
        // The family name is the same as the display text.
        return getText();
    }
}
