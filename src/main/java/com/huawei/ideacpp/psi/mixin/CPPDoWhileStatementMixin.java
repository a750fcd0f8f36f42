/*
 * Lowers a do-while statement to IR with three labels, placed in the order body, condition, end.
 * The body is emitted first with break bound to the end label and continue bound to the condition
 * label. The condition then jumps back to the body label, and control falls through to the end
 * label. A missing body or condition throws MalformedCodeForIRException, which stops IR building
 * for this statement.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.psi.CPPDoWhileStatement;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.query.Statement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPDoWhileStatementMixin extends ASTWrapperPsiElement implements CPPDoWhileStatement {
    public CPPDoWhileStatementMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPExpression getCondition() {
        // A do-while has a single expression child, its loop condition.
        return getExpression();
    }

    @Nullable
    public Statement getBody() {
        // Only the first child is examined; if it is not a Statement, the body counts as absent.
        @NotNull final PsiElement[] children = getChildren();
        if (children.length > 0 && children[0] instanceof Statement) {
            return (Statement) children[0];
        }

        return null;
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder aub) {
        // All three labels and the code for the whole loop are emitted within the block passed to
        // inNestedScope.
        aub.inNestedScope(() -> {
            final AnalysisUnit.Builder.Label bodyLabel = AnalysisUnit.Builder.newLabel();
            final AnalysisUnit.Builder.Label condLabel = AnalysisUnit.Builder.newLabel();
            final AnalysisUnit.Builder.Label endLabel = AnalysisUnit.Builder.newLabel();

            final Statement body = getBody();
            if (body == null) {
                throw new MalformedCodeForIRException();
            }

            // Placed before the body so the back-edge from the condition re-enters at the top of
            // the loop.
            aub.placeLabel(bodyLabel);
            // break jumps to the end, continue jumps to the condition
            aub.withLoopLabels(endLabel, condLabel, () -> body.buildIR(aub));

            final CPPExpression condition = getCondition();
            if (condition == null) {
                throw new MalformedCodeForIRException();
            }

            // Placed after the body, so continue re-evaluates the condition as C++ requires for
            // do-while.
            aub.placeLabel(condLabel);
            // A constant-true condition such as while (1) becomes an unconditional jump, and no
            // test is emitted.
            if (IRCompilationUtil.isConstantTrue(condition)) {
                aub.appendJump(CPPDoWhileStatementMixin.this, bodyLabel);
            } else {
                // Jumps back to bodyLabel depending on the condition and the false flag; when it
                // does not jump, control reaches endLabel.
                condition.emitTest(aub, CPPDoWhileStatementMixin.this, false, bodyLabel);
            }
            aub.placeLabel(endLabel);
        });
        // Returns 0 in every case, unlike the expression mixins that return the result of
        // compileBinaryOperator.
        return 0;
    }
}
