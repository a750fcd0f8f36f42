/*
 * PSI node for a type name; it wraps its AST node and declares no accessors.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPTypeName;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPTypeNameImpl extends ASTWrapperPsiElement implements CPPTypeName {
    public CPPTypeNameImpl(@NotNull ASTNode node) {
        super(node);
    }
}
