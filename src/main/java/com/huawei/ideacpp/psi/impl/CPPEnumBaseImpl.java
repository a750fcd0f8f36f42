/*
 * Wraps an enum base node in the generic ASTWrapperPsiElement; it offers nothing beyond the
 * wrapper and its interface.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPEnumBase;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPEnumBaseImpl extends ASTWrapperPsiElement implements CPPEnumBase {
    public CPPEnumBaseImpl(@NotNull ASTNode node) {
        super(node);
    }
}
