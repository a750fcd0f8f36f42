/*
 * An intention that replaces a cast expression with its operand. When the operand is an
 * `OverloadableOperator`, the operand is first rewrapped in parentheses. This keeps its grouping
 * intact once the cast around it is gone. The action is offered whenever it is registered, because
 * `isAvailable` always returns true.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPBracketedExpression;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.query.CastExpression;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class RemoveCast implements IntentionAction {

    /**
     * The whole cast node; `invoke` replaces it in place with either the operand or a bracketed
     * copy of it.
     */
    private CastExpression castExpression;

    public RemoveCast(CastExpression castExpression) {
        this.castExpression = castExpression;
    }

    @NotNull
    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getText() {
        // The label and the family name are the same fixed text.
        return getFamilyName();
    }

    @NotNull
    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getFamilyName() {
        return "Remove unnecessary cast";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file)
            throws IncorrectOperationException {

        // The operand that survives the cast removal.
        final CPPExpression expression = castExpression.getExpression();
        // Operator operands need brackets: for an operand `a + b` used as a factor, splicing it in
        // bare would let the surrounding operator rebind to `b` alone. With brackets, `(a + b)`
        // keeps its meaning.
        if (expression instanceof OverloadableOperator) {
            // Add brackets around expression to maintain correct operator order
            final CPPBracketedExpression e = CPPElementFactory.produceExpression(expression,
                    "(" + expression.getText() + ")", CPPBracketedExpression.class);
            // The factory parses the text `"(" + operand + ")"` in the operand's context as a
            // `CPPBracketedExpression`, and that new node replaces the entire cast.
            castExpression.replace(e);
        } else {
            // Any other operand is moved in directly without extra brackets.
            castExpression.replace(expression);
        }
    }

    @Override
    public boolean startInWriteAction() {
        // Runs `invoke` in a write action so the `replace` calls may modify the PSI.
        return true;
    }
}
