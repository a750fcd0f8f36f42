/*
 * PSI node for a target specifier; it only wraps its AST node and declares no accessors.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPTargetSpecifier;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPTargetSpecifierImpl extends ASTWrapperPsiElement implements CPPTargetSpecifier {
    public CPPTargetSpecifierImpl(@NotNull ASTNode node) {
        super(node);
    }
}
