/*
 * An intention that deletes a single init-declarator from a declaration. Its label names the
 * declared entity when the declarator has a name.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class RemoveInitDeclarator implements IntentionAction {

    /**
     * The declarator deleted by `invoke`; it is also read by `getText` for its name.
     */
    private final CPPInitDeclarator initDeclarator;

    public RemoveInitDeclarator(CPPInitDeclarator initDeclarator) {
        this.initDeclarator = initDeclarator;
    }

    @NotNull
    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getText() {
        // The name may be null, and then the label is just "Remove declarator". Otherwise a
        // declarator named `x` gives "Remove declarator for x".
        final CPPName name = initDeclarator.getCPPName();
        return "Remove declarator" +
                (name != null ? (" for " + name.getSimpleName()) : "");
    }

    @NotNull
    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getFamilyName() {
        return "Remove declarator";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file)
            throws IncorrectOperationException {
        // Deletes the captured element directly, without the comma helper that the argument and
        // member-initializer intentions use.
        initDeclarator.delete();
    }

    @Override
    public boolean startInWriteAction() {
        // Runs `invoke` in a write action, which the `delete` call requires.
        return true;
    }
}
