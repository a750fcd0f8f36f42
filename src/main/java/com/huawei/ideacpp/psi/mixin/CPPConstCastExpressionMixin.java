/*
 * Types a const_cast expression as the type named by its target type id, or null when that type id
 * is missing, and hands reference creation to the shared CastExpression helper.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPConstCastExpression;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.query.CastExpression;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPConstCastExpressionMixin extends ASTWrapperPsiElement implements CPPConstCastExpression {

    /**
     * 构造方法
     * @param node AST节点
     */
    public CPPConstCastExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPType getType() {
        CPPTypeId typeId = getTypeId();
        if (typeId != null) {
            // The operand's type plays no part here; only the written target type is used.
            return typeId.computeType();
        }
        return null;
    }

    @Override
    public PsiReference getReference() {
        return CastExpression.createReference(this);
    }
}
