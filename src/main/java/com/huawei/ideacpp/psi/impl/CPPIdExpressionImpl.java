/*
 * Exposes the forms an id-expression node can take: a plain identifier, a qualified id, a
 * destructor id or a conversion function id. Each is the first direct child of its type, or null.
 * The four lookups are independent, so a caller tests each getter to find which form was parsed.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPConversionFunctionId;
import com.huawei.ideacpp.psi.CPPDestructorId;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPQualifiedId;
import com.huawei.ideacpp.psi.mixin.CPPIdExpressionMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPIdExpressionImpl extends CPPIdExpressionMixin implements CPPIdExpression {
    public CPPIdExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPConversionFunctionId getConversionFunctionId() {
        return PsiTreeUtil.getChildOfType(this, CPPConversionFunctionId.class);
    }

    @Override
    @Nullable
    public CPPDestructorId getDestructorId() {
        return PsiTreeUtil.getChildOfType(this, CPPDestructorId.class);
    }

    @Override
    @Nullable
    public CPPIdentifier getIdentifier() {
        // Finds only an identifier that is itself a direct child. Identifiers nested inside a
        // qualified-id child are not returned here.
        return PsiTreeUtil.getChildOfType(this, CPPIdentifier.class);
    }

    @Override
    @Nullable
    public CPPQualifiedId getQualifiedId() {
        // Null unless a qualified-id child is present; its own parts must be read from that child.
        return PsiTreeUtil.getChildOfType(this, CPPQualifiedId.class);
    }
}
