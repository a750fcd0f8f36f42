/*
 * PSI wrapper for an access specifier inside a struct, exposing the nested access specifier
 * element.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAccessSpecifier;
import com.huawei.ideacpp.psi.CPPStructAccessSpecifier;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPStructAccessSpecifierImpl extends ASTWrapperPsiElement implements CPPStructAccessSpecifier {
    public CPPStructAccessSpecifierImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPAccessSpecifier getAccessSpecifier() {
        // Returns the first direct CPPAccessSpecifier child, or null when none is among this
        // node's immediate children.
        return PsiTreeUtil.getChildOfType(this, CPPAccessSpecifier.class);
    }
}
