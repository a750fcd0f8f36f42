/*
 * Lowers a default label of a switch. It places the builder's current default target label, then
 * emits IR for the labelled statement, which is taken to be the element's last child.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.psi.CPPDefaultStatement;
import com.huawei.ideacpp.psi.query.Statement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPDefaultStatementMixin extends ASTWrapperPsiElement implements CPPDefaultStatement {

    /**
     * 构造方法，什么都不实现
     * @param node AST节点
     */
    public CPPDefaultStatementMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    private Statement getBody() {
        // Only the last child counts as the body; if it is not a Statement, null results.
        if (getLastChild() instanceof Statement) {
            return (Statement)getLastChild();
        }
        return null;
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        Statement body = getBody();
        if (body == null) {
            // Without a body, lowering cannot continue and aborts.
            throw new MalformedCodeForIRException();
        }
        AnalysisUnit.Builder.Label ir = builder.getDefaultTarget();
        if (ir == null) {
            builder.addError(this.getTextRange(), "default statement outside of switch");
        } else {
            // The label is placed before the body, so a jump to the default target lands on the
            // body's first instruction. Outside a switch an error is recorded, but the body is
            // still lowered.
            builder.placeLabel(ir);
        }

        body.buildIR(builder);
        // The result is always 1, whatever the body's buildIR returned.
        return 1;
    }
}
