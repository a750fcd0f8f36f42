/*
 * An editor intention that deletes one argument from the PSI tree. The constructor captures the
 * argument element and its zero-based position. The position is used only to build the label;
 * `invoke` acts solely on the captured element.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class RemoveArg implements IntentionAction {

    /**
     * The argument element that `invoke` hands to `CPPPsiUtils.removeWithComma`.
     */
    private CPPPsiElement element;
    private int index;

    public RemoveArg(CPPPsiElement element, int index) {
        this.element = element;
        this.index = index;
    }

    @NotNull
    @Override
    @Nls(capitalization = Nls.Capitalization.Sentence)
    public String getText() {
        // The index is zero-based but shown one-based, so index 0 yields "Remove argument #1".
        return "Remove argument #" + (index + 1);
    }

    @NotNull
    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getFamilyName() {
        return "Remove argument";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file)
            throws IncorrectOperationException {
        // Deletion is delegated entirely to `CPPPsiUtils.removeWithComma`; the stored index plays
        // no part here.
        CPPPsiUtils.removeWithComma(element);
    }

    @Override
    public boolean startInWriteAction() {
        // Returning true makes the platform run `invoke` inside a write action, which the PSI edit
        // requires.
        return true;
    }
}
