/*
 * PSI node for a static assertion declaration; it only wraps its AST node and adds no accessors of
 * its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPStaticAssertDeclaration;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPStaticAssertDeclarationImpl extends ASTWrapperPsiElement implements CPPStaticAssertDeclaration {
    public CPPStaticAssertDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }
}
