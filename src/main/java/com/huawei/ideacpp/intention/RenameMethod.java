/*
 * An intention that hands a member declarator to the platform's rename handler. That handler
 * drives the interactive rename. The class edits nothing itself.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.rename.PsiElementRenameHandler;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class RenameMethod implements IntentionAction {

    /**
     * The element passed to the rename handler as the target.
     */
    private final CPPStructDeclarator declarator;

    public RenameMethod(CPPStructDeclarator declarator) {
        this.declarator = declarator;
    }

    @NotNull
    @Override
    @Nls(capitalization = Nls.Capitalization.Sentence)
    public String getText() {
        return "Rename this method";
    }

    @NotNull
    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getFamilyName() {
        return "Rename this method";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    /**
     * Calls `PsiElementRenameHandler.invoke` with a null data context, so the handler works only
     * from the declarator, project and editor.
     */
    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file)
            throws IncorrectOperationException {
        // Invoke renaming
        PsiElementRenameHandler.invoke(declarator, project, null, editor);
    }

    @Override
    public boolean startInWriteAction() {
        // False because the rename handler shows its own UI and performs its own changes; `invoke`
        // must not already be inside a write action.
        return false;
    }
}
