package com.huawei.ace.refactor;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.refactoring.util.MoveRenameUsageInfo;

import org.jetbrains.annotations.NotNull;

/**
 * LSP move dir usage info
 */
public class LSPMoveDirUsageInfo extends MoveRenameUsageInfo {
    /**
     * This starts as "" from findUsages, is set to a relative path in retargetUsages, and becomes
     * the replacement text in applyMoveEdit.
     */
    private String newText;

    /**
     * constructor
     *
     * @param element element
     * @param reference reference
     * @param startOffset startOffset
     * @param endOffset endOffset
     * @param referencedElement referencedElement
     * @param nonCodeUsage nonCodeUsage
     * @param newText newText
     */
    public LSPMoveDirUsageInfo(@NotNull PsiElement element, @NotNull PsiReference reference, int startOffset,
                               int endOffset, @NotNull PsiElement referencedElement,
                               boolean nonCodeUsage, @NotNull String newText) {
        super(element, reference, startOffset, endOffset, referencedElement, nonCodeUsage);
        this.newText = newText;
    }

    /**
     * get newText
     *
     * @return newText
     */
    public String getNewText() {
        return newText;
    }

    /**
     * set newText
     *
     * @param newText newText
     */
    public void setNewText(@NotNull String newText) {
        this.newText = newText;
    }
}
