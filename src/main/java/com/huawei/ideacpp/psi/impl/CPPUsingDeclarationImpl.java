/*
 * PSI node for a using declaration; it only wraps its AST node and declares no accessors.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPUsingDeclaration;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPUsingDeclarationImpl extends ASTWrapperPsiElement implements CPPUsingDeclaration {
    public CPPUsingDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }
}
