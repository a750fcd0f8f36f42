/*
 * Asm definition node backed directly by its AST node, with no accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAsmDefinition;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPAsmDefinitionImpl extends ASTWrapperPsiElement implements CPPAsmDefinition {
    public CPPAsmDefinitionImpl(@NotNull ASTNode node) {
        super(node);
    }
}
