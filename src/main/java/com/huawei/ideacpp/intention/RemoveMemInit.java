/*
 * An intention that removes one member initializer from a constructor's initializer clause. When
 * it is the clause's only entry, the whole clause is deleted instead, so no empty clause is left
 * behind. The caller-supplied name appears only in the label.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPMemInitializer;
import com.huawei.ideacpp.psi.CPPMemInitializerClause;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class RemoveMemInit implements IntentionAction {

    private final CPPMemInitializer memInitializer;
    /**
     * Display text provided by the caller and used only by `getText`; it is not checked against
     * the initializer.
     */
    private String name;

    public RemoveMemInit(CPPMemInitializer memInitializer, String name) {
        this.memInitializer = memInitializer;
        this.name = name;
    }

    @NotNull
    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getText() {
        return "Remove member initializer for " + name;
    }

    @NotNull
    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getFamilyName() {
        return "Remove member initializer";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file)
            throws IncorrectOperationException {
        // If this is the only initializer, remove the whole clause
        final CPPMemInitializerClause clause =
                (CPPMemInitializerClause) memInitializer.getParent();
        // The cast above requires the initializer's parent to be a `CPPMemInitializerClause`; any
        // other parent throws `ClassCastException`. The raw list is read only for its size.
        final List initializers = clause.getMemInitializerList();
        // With one entry such as `a(1)`, the clause itself is deleted. With `a(1), b(2)`, only the
        // chosen initializer goes, through `removeWithComma`.
        if (initializers.size() == 1) {
            clause.delete();
        } else {
            CPPPsiUtils.removeWithComma(memInitializer);
        }
    }

    @Override
    public boolean startInWriteAction() {
        // Runs `invoke` in a write action, which the deletions require.
        return true;
    }
}
