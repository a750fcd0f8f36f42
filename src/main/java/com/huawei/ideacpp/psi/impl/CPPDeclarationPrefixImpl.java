/*
 * PSI element for a declaration prefix node. It only wraps its ASTNode through
 * ASTWrapperPsiElement with no accessors.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDeclarationPrefix;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPDeclarationPrefixImpl extends ASTWrapperPsiElement implements CPPDeclarationPrefix {
    public CPPDeclarationPrefixImpl(@NotNull ASTNode node) {
        super(node);
    }
}
