/*
 * Types dynamic_cast<T>(e) as the target type T taken from its type-id, and yields null when the
 * type-id is missing. Its reference comes from the shared CastExpression helper.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPDynamicCastExpression;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.query.CastExpression;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPDynamicCastExpressionMixin extends ASTWrapperPsiElement implements CPPDynamicCastExpression {
    public CPPDynamicCastExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        final CPPTypeId typeId = getTypeId();
        // For dynamic_cast<Base*>(p), the type is that of the Base* type-id, whatever the
        // operand's type.
        return typeId != null ? typeId.getType() : null;
    }

    @Override
    public PsiReference getReference() {
        return CastExpression.createReference(this);
    }
}
