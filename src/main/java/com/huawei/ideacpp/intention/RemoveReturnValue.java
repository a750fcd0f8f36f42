/*
 * An intention that removes a returned value in one of two ways, chosen once at construction by
 * `removeStatement`. It either deletes the whole return statement or deletes only the value
 * expression. Only the value-only path then commits postponed PSI operations and reformats the
 * statement.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPReturnStatement;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class RemoveReturnValue implements IntentionAction {

    private final CPPReturnStatement returnStatement;
    private final CPPExpression returnValue;
    /**
     * When true, `return x;` disappears entirely. When false, only `x` is deleted, leaving a bare
     * return.
     */
    private final boolean removeStatement;

    public RemoveReturnValue(@NotNull CPPReturnStatement returnStatement,
                             @NotNull CPPExpression returnValue,
                             boolean removeStatement) {
        this.returnStatement = returnStatement;
        this.returnValue = returnValue;
        this.removeStatement = removeStatement;
    }

    @NotNull
    @Override
    @Nls(capitalization = Nls.Capitalization.Sentence)
    public String getFamilyName() {
        return "Remove return value";
    }

    @NotNull
    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getText() {
        return "Remove return value";
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file)
            throws IncorrectOperationException {
        // The whole-statement path deletes and stops, with no document commit or reformat.
        if (removeStatement) {
            // Remove statement
            returnStatement.delete();
        } else {
            // Only remove value
            returnValue.delete();
            // Format the changes
            PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(project);
            // Applies postponed PSI operations so the document can be reformatted. This needs a
            // non-null `editor`, which it dereferences.
            psiDocumentManager.doPostponedOperationsAndUnblockDocument(editor.getDocument());
            // Reformats only the return statement, normalising any spacing left where the value
            // stood.
            CodeStyleManager.getInstance(project).reformat(returnStatement);
        }

    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        // Always offered once registered; the choice between the two modes is made by the caller.
        return true;
    }

    @Override
    public boolean startInWriteAction() {
        // Runs `invoke` in a write action, which both delete paths require.
        return true;
    }
}
