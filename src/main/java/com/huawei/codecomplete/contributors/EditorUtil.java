package com.huawei.codecomplete.contributors;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

/**
 * Caret placement after code was generated.
 */
class EditorUtil {
    /**
     * Puts the caret inside the first code block of the element, right after its '{', or after the element when it
     * has no block.
     */
    static void positionCaret(Editor editor, PsiElement element) {
        PsiCodeBlock block = PsiTreeUtil.findChildOfType(element, PsiCodeBlock.class);
        int offset = block != null ? block.getTextRange().getStartOffset() + 1 : element.getTextRange().getEndOffset();
        editor.getCaretModel().moveToOffset(offset);
    }
}
