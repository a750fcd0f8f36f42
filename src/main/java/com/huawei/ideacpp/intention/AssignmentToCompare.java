/*
 * Offers to turn an assignment into an equality comparison by rebuilding its first two operands as
 * `lhs == rhs` and replacing the assignment with the parsed result.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPAssignExpression;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPExpression;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Intention to replace an assignment operator by a comparison operator.
 */
public class AssignmentToCompare implements IntentionAction {
    private CPPAssignExpression assignment;

    public AssignmentToCompare(CPPAssignExpression assign) {
        this.assignment = assign;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        // With fewer than two operands the label is empty rather than a partial expression.
        List<CPPExpression> expressions = assignment.getExpressionList();
        if (expressions.size() > 1) {
            return "Replace with " + expressions.get(0).getText() + " == "
                + expressions.get(1).getText();
        }
        return "";
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Assignment Expression";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file)
        throws IncorrectOperationException {
        List<CPPExpression> expressions = assignment.getExpressionList();
        if (expressions.size() < 2) {
            return;
        }

        // Operand text is copied verbatim, so `x = y + 1` becomes `x == y + 1`; any operands past
        // the second are dropped.
        String comparison = expressions.get(0).getText() + " == " + expressions.get(1).getText();
        // Parsed in the assignment's context; a null result leaves the code untouched.
        CPPExpression element =
            CPPElementFactory.produceExpression(assignment,
                comparison, CPPExpression.class);

        if (element == null) {
            return;
        }
        // Only the assignment node itself is swapped, so the code around it keeps its place.
        assignment.replace(element);
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
