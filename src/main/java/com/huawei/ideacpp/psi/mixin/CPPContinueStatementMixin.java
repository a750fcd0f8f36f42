/*
 * Lowers a continue statement to an unconditional jump to the builder's current continue target.
 * When no target is set, it records an error over the statement's range instead.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPContinueStatement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public abstract class CPPContinueStatementMixin extends ASTWrapperPsiElement implements CPPContinueStatement {

    /**
     * 构造函数
     * <p>
     *     基类的构造，不做实现
     * </p>
     *
     * @param node AST节点
     */
    public CPPContinueStatementMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        AnalysisUnit.Builder.Label contTarget = builder.getContinueTarget();
        if (contTarget != null) {
            builder.appendJump(this, contTarget);
        } else {
            builder.addError(getTextRange(), "No enclosing loop to continue with");
        }
        // 0 is returned whether or not a jump was emitted.
        return 0;
    }
}
