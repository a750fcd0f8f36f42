/*
 * An intention that rebuilds a constructor's member initializer clause in a given order. It joins
 * the texts of two element arrays, parent initializers first and then field initializers, each in
 * array order. The joined text is parsed into a new clause. The new clause then replaces the
 * existing one, or is inserted before the body when there is none. `isAvailable` hides the action
 * if any input needed by `invoke` is null.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPMemInitializerClause;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.Objects;
import java.util.StringJoiner;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class ReorderInitializers implements IntentionAction {

    /**
     * The function definition whose initializer clause is replaced or added.
     */
    private final CPPFunctionDefinition definition;
    /**
     * Initializers emitted first, in array order.
     */
    private final PsiElement[] parentElements;
    /**
     * Initializers emitted after all `parentElements`, in array order.
     */
    private final PsiElement[] fieldElements;

    public ReorderInitializers(CPPFunctionDefinition definition,
                               PsiElement[] parentElements,
                               PsiElement[] fieldElements) {
        this.definition = definition;
        this.parentElements = parentElements;
        this.fieldElements = fieldElements;
    }

    @NotNull
    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getText() {
        return "Reorder initializers";
    }

    @NotNull
    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getFamilyName() {
        return "Reorder initializers";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        // Hidden when the definition or any array entry is null, because `invoke` calls methods on
        // the definition and reads `getText` from every entry.
        return this.definition != null &&
                !ContainerUtil.exists(parentElements, Objects::isNull) &&
                !ContainerUtil.exists(fieldElements, Objects::isNull);
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file)
            throws IncorrectOperationException {
        final CPPMemInitializerClause currentInitializerClause =
                definition.getMemInitializerClause();
        // For parents `[Base(x)]` and fields `[a(1), b(2)]`, the joined text is `"Base(x), a(1),
        // b(2)"`. Each element's text is copied verbatim.
        final StringJoiner sj = new StringJoiner(", ");
        for (PsiElement parentByPos : parentElements) {
            sj.add(parentByPos.getText());
        }
        for (PsiElement fieldByPos : fieldElements) {
            sj.add(fieldByPos.getText());
        }
        final CPPMemInitializerClause newInitializerClause =
                CPPElementFactory.produceMemInitializerClause(definition, sj.toString());
        // An existing clause is swapped out wholesale, so its old order is discarded.
        if (currentInitializerClause != null) {
            // Replace the old initializer clause
            currentInitializerClause.replace(newInitializerClause);
        } else {
            // Insert the new clause before the body
            final PsiElement body = definition.getCompoundStatement();
            // Without a body there is no insertion point. The method returns with no change and
            // discards the new clause.
            if (body == null) {
                return;
            }
            // Places the new clause directly before the body, where an initializer clause belongs.
            definition.addBefore(newInitializerClause, body);
        }
    }

    @Override
    public boolean startInWriteAction() {
        // Runs `invoke` in a write action, which `replace` and `addBefore` require.
        return true;
    }
}
