/*
 * Implements an integer constant from a syntax-tree node; all behaviour beyond construction comes
 * from CPPIntegerConstantMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPIntegerConstant;
import com.huawei.ideacpp.psi.mixin.CPPIntegerConstantMixin;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPIntegerConstantImpl extends CPPIntegerConstantMixin implements CPPIntegerConstant {
    public CPPIntegerConstantImpl(@NotNull ASTNode node) {
        super(node);
    }
}
