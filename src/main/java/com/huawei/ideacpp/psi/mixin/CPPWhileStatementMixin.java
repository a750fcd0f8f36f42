/*
 * Lowers a while statement into the analysis unit's IR inside a nested scope. It places a head
 * label, emits a test on the condition, builds the body with the loop labels in force, jumps back
 * to the head, and places a tail label after the loop.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPWhileStatement;
import com.huawei.ideacpp.psi.query.Statement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPWhileStatementMixin extends ASTWrapperPsiElement implements CPPWhileStatement {
    public CPPWhileStatementMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPExpression getCondition() {
        return getExpression();
    }

    @Nullable
    public Statement getBody() {
        final PsiElement[] children = getChildren();
        // The body is the second child, after the condition or condition declaration; anything
        // else there makes this return null.
        if (children.length >= 2 && children[1] instanceof Statement) {
            return (Statement) children[1];
        }
        return null;
    }

    @Override
    public final int buildIR(final AnalysisUnit.Builder builder) {
        builder.inNestedScope(() -> {
            CPPPsiElement condition = getCondition();
            // A condition declaration such as while (int x = f()) is used when no expression is
            // present; if both are missing, an exception is thrown.
            if (condition == null) {
                condition = getConditionDeclaration();
            }

            if (condition == null) {
                throw new MalformedCodeForIRException();
            }

            final AnalysisUnit.Builder.Label labelHead = AnalysisUnit.Builder.newLabel();
            builder.placeLabel(labelHead);

            final AnalysisUnit.Builder.Label labelTail = AnalysisUnit.Builder.newLabel();

            final Boolean constantOut = IRCompilationUtil.isConstantTrue(condition);
            // A condition known to be always true emits no test, so nothing here leaves the loop
            // and any exit must come from the body.
            if (!constantOut) {
                condition.emitTest(builder, this, true, labelTail);
            }

            final Statement body = getBody();
            if (body == null) {
                throw new MalformedCodeForIRException();
            }

            // While the body is built, labelTail and labelHead are registered as this loop's
            // labels, so jumps the body makes out of the loop or back to it can target the tail or
            // the head.
            builder.withLoopLabels(
                    labelTail,
                    labelHead,
                    () -> body.buildIR(builder));
            builder.appendJump(null, labelHead);

            builder.placeLabel(labelTail);
        });
        return 0;
    }
}
