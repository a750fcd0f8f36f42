/*
 * Exposes the parts of a function declarator: a direct or a pointer function declarator and an
 * optional trailing return type. Each is the first matching direct child, or null.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDirectFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPPointerFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPTrailingReturnType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPFunctionDeclaratorImpl extends ASTWrapperPsiElement implements CPPFunctionDeclarator {
    public CPPFunctionDeclaratorImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPDirectFunctionDeclarator getDirectFunctionDeclarator() {
        // The direct and pointer forms are looked up separately, so a caller learns which form was
        // parsed by checking which getter is non-null.
        return PsiTreeUtil.getChildOfType(this, CPPDirectFunctionDeclarator.class);
    }

    @Override
    @Nullable
    public CPPPointerFunctionDeclarator getPointerFunctionDeclarator() {
        return PsiTreeUtil.getChildOfType(this, CPPPointerFunctionDeclarator.class);
    }

    @Override
    @Nullable
    public CPPTrailingReturnType getTrailingReturnType() {
        // Null unless a trailing return type child is present, as after '->' in 'auto f() -> int'.
        return PsiTreeUtil.getChildOfType(this, CPPTrailingReturnType.class);
    }
}
