/*
 * PSI element for a declaration list node. It only wraps its ASTNode through ASTWrapperPsiElement
 * with no accessors.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDeclarationList;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPDeclarationListImpl extends ASTWrapperPsiElement implements CPPDeclarationList {
    public CPPDeclarationListImpl(@NotNull ASTNode node) {
        super(node);
    }
}
