/*
 * Lowers a break statement to a jump to the innermost break target the builder currently holds.
 * When no break target is active, it records an error over the statement's range instead.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPBreakStatement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public abstract class CPPBreakStatementMixin extends ASTWrapperPsiElement implements CPPBreakStatement {

    public CPPBreakStatementMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        AnalysisUnit.Builder.Label breakTarget = builder.getBreakTarget();
        if (breakTarget != null) {
            builder.appendJump(this, breakTarget);
        } else {
            builder.addError(this.getTextRange(), "No enclosing construct to break out of");
        }

        // Both branches return 0; the jump or the recorded error is the statement's only effect.
        return 0;
    }
}
