/*
 * Implements a namespace alias definition that only wraps its syntax-tree node and defines no
 * accessors of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPNamespaceAliasDefinition;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPNamespaceAliasDefinitionImpl extends ASTWrapperPsiElement implements CPPNamespaceAliasDefinition {
    public CPPNamespaceAliasDefinitionImpl(@NotNull ASTNode node) {
        super(node);
    }
}
