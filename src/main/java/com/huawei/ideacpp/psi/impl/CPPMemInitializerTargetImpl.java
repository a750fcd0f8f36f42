/*
 * Implements the target of a member initializer on CPPMemInitializerTargetMixin and exposes an
 * optional class-or-decltype child.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPClassOrDecltype;
import com.huawei.ideacpp.psi.CPPMemInitializerTarget;
import com.huawei.ideacpp.psi.mixin.CPPMemInitializerTargetMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPMemInitializerTargetImpl extends CPPMemInitializerTargetMixin implements CPPMemInitializerTarget {
    public CPPMemInitializerTargetImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns the first direct CPPClassOrDecltype child, or null when the target has none.
     */
    @Override
    @Nullable
    public CPPClassOrDecltype getClassOrDecltype() {
        return PsiTreeUtil.getChildOfType(this, CPPClassOrDecltype.class);
    }
}
