/*
 * PSI node for a using directive; it only wraps its AST node and declares no accessors.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPUsingDirective;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPUsingDirectiveImpl extends ASTWrapperPsiElement implements CPPUsingDirective {
    public CPPUsingDirectiveImpl(@NotNull ASTNode node) {
        super(node);
    }
}
