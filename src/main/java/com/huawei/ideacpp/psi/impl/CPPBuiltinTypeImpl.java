/*
 * PSI element for a builtin type node. It only wraps its ASTNode through ASTWrapperPsiElement with
 * no accessors.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPBuiltinTypeImpl extends ASTWrapperPsiElement implements CPPBuiltinType {
    public CPPBuiltinTypeImpl(@NotNull ASTNode node) {
        super(node);
    }
}
