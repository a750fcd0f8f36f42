/*
 * Node for text such as a * b; that reads as a declaration or a multiplication; a bare wrapper
 * over its AST node.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAmbiguousDeclOrMultiply;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPAmbiguousDeclOrMultiplyImpl extends ASTWrapperPsiElement implements CPPAmbiguousDeclOrMultiply {
    public CPPAmbiguousDeclOrMultiplyImpl(@NotNull ASTNode node) {
        super(node);
    }
}
