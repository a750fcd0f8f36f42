package com.huawei.deveco.res.inspection.quickfix.devicetype;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * RemoveQuickFix.java
 *
 */
public class RemoveQuickFix extends LocalQuickFixAndIntentionActionOnPsiElement {
    private static final String REMOVE_QUICK_FIX_NAME = "Remove";
    private PsiElement myElement;

    /**
     * construction,cache psi element for removing
     */
    public RemoveQuickFix(@Nullable PsiElement element) {
        super(element);
        myElement = element;
    }

    /**
     * invoke
     */
    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor,
                       @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        // drop the preceding separators and whitespace together with the element
        PsiElement prevSibling = myElement.getPrevSibling();
        boolean removedComma = false;
        // Walks leftwards over commas and whitespace, so removing "b" from "a", "b" leaves "a". A
        // sibling of another kind must precede the element, or the walk reaches null.
        while (prevSibling.getText().equals(",") || prevSibling instanceof PsiWhiteSpace) {
            // Taken before delete(), because a removed node no longer links back into the tree.
            PsiElement temp = prevSibling.getPrevSibling();
            if (prevSibling.getText().equals(",")) {
                removedComma = true;
            }
            prevSibling.delete();
            prevSibling = temp;
        }
        // The first entry has no preceding comma, so the separator that follows it goes instead.
        if (!removedComma) {
            PsiElement nextSibling = myElement.getNextSibling();
            while (nextSibling != null && (nextSibling.getText().equals(",") || nextSibling instanceof PsiWhiteSpace)) {
                PsiElement temp = nextSibling.getNextSibling();
                boolean isComma = nextSibling.getText().equals(",");
                nextSibling.delete();
                nextSibling = temp;
                if (isComma) {
                    break;
                }
            }
        }
        // The element goes last, after the separators that tied it to the neighbouring entry.
        myElement.delete();
    }

    /**
     * get text
     */
    @Override
    @NotNull
    public String getText() {
        return REMOVE_QUICK_FIX_NAME;
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return getText();
    }
}
