/*
 * Implements a literal operator id that only wraps its syntax-tree node and defines no accessors
 * of its own.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPLiteralOperatorId;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPLiteralOperatorIdImpl extends ASTWrapperPsiElement implements CPPLiteralOperatorId {
    public CPPLiteralOperatorIdImpl(@NotNull ASTNode node) {
        super(node);
    }
}
