/*
 * Wraps a pointer operator node and exposes the type qualifiers attached to it; other behaviour
 * comes from CPPPointerOperatorMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPPointerOperator;
import com.huawei.ideacpp.psi.CPPTypeQualifier;
import com.huawei.ideacpp.psi.mixin.CPPPointerOperatorMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class CPPPointerOperatorImpl extends CPPPointerOperatorMixin implements CPPPointerOperator {
    public CPPPointerOperatorImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns the qualifiers that are direct children, in source order; an operator with no
     * qualifiers yields an empty list rather than null.
     */
    @Override
    @NotNull
    public List<CPPTypeQualifier> getTypeQualifierList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPTypeQualifier.class);
    }
}
