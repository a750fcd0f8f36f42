/*
 * Deletes one given statement from the PSI and then pushes the pending change through to the
 * editor's document.
 */
package com.huawei.ideacpp.intention;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Helper class for automatically removing statements that can never be executed.
 */
public class DeleteUnreachableStatement implements IntentionAction {
    private final PsiElement statement;

    public DeleteUnreachableStatement(PsiElement statement) {
        this.statement = statement;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return "Delete unreachable statement";
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Unreachable code";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        // The statement is removed from the PSI tree directly; a statement that is no longer valid
        // would fail here.
        statement.delete();
        // Flushes postponed PSI operations into the document and unblocks it, so the editor shows
        // the edit; this needs a non-null editor.
        PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(editor.getDocument());
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
