/*
 * PSI node for a trailing return type: its specifier sequence and optional abstract declarator are
 * direct-child lookups, and its type comes from the mixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPTrailingReturnType;
import com.huawei.ideacpp.psi.CPPTrailingTypeSpecifierSeq;
import com.huawei.ideacpp.psi.mixin.CPPTrailingReturnTypeMixin;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPTrailingReturnTypeImpl extends CPPTrailingReturnTypeMixin implements CPPTrailingReturnType {
    public CPPTrailingReturnTypeImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPAbstractDeclarator getAbstractDeclarator() {
        // Null when the return type has no direct CPPAbstractDeclarator child.
        return PsiTreeUtil.getChildOfType(this, CPPAbstractDeclarator.class);
    }

    @Override
    @Nullable
    public CPPTrailingTypeSpecifierSeq getTrailingTypeSpecifierSeq() {
        return PsiTreeUtil.getChildOfType(this, CPPTrailingTypeSpecifierSeq.class);
    }

    @Override
    @Nullable
    public CPPType getType2() {
        // Only forwards to the mixin's resolveReturnType under the interface's getType2 name; the
        // type logic lives there, not here.
        return resolveReturnType();
    }
}
