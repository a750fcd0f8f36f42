/*
 * PSI element for a CPPClassOrDecltype node, built on CPPClassOrDecltypeMixin. It exposes an
 * optional decltype specifier child.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPClassOrDecltype;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPClassOrDecltypeMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPClassOrDecltypeImpl extends CPPClassOrDecltypeMixin implements CPPClassOrDecltype {
    public CPPClassOrDecltypeImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns the first direct CPPDecltypeSpecifier child, or null when this node holds none.
     */
    @Override
    @Nullable
    public CPPDecltypeSpecifier getDecltypeSpecifier() {
        return PsiTreeUtil.getChildOfType(this, CPPDecltypeSpecifier.class);
    }
}
