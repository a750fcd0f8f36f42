/*
 * Builds IR for a member initializer by evaluating the values it uses, marking each one as used,
 * and then appending a placeholder call.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPMemInitializer;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public abstract class CPPMemInitializerMixin extends ASTWrapperPsiElement
        implements CPPMemInitializer {
    public CPPMemInitializerMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder ir) {
        CPPBracedInitList initList = getBracedInitList();
        if (initList != null) {
            // With a braced list, only the CPPIdExpression descendants found at any depth are
            // built and marked used, not every element of the list.
            for (CPPIdExpression usedVariable : PsiTreeUtil.findChildrenOfType(initList,
                    CPPIdExpression.class)) {
                ir.markUsed(usedVariable, usedVariable.buildIR(ir));
            }
        } else {
            // Without a braced list, each expression in the list is built and marked used.
            for (CPPExpression value : getExpressionList()) {
                ir.markUsed(value, value.buildIR(ir));
            }
        }
        ir.appendPlaceholderCall(ir.newTemporary(), this, "<NYI meminit compilation>");
        return 0;
    }
}
