/*
 * Tells whether a parameter type list node contains an ellipsis token, which marks a function that
 * takes variadic arguments.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPParameterTypeList;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public abstract class CPPParameterTypeListMixin extends ASTWrapperPsiElement implements CPPParameterTypeList {
    public CPPParameterTypeListMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public final boolean hasEllipsis() {
        // findChildByType looks only at direct children, so only an ellipsis sitting directly in
        // this list counts.
        return findChildByType(CPPElementTypes.ELLIPSIS) != null;
    }
}
