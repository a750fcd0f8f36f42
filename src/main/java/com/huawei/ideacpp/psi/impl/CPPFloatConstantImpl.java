/*
 * Binds a float constant node to its mixin; this class only forwards the AST node, and any value
 * handling lives in CPPFloatConstantMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPFloatConstant;
import com.huawei.ideacpp.psi.mixin.CPPFloatConstantMixin;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPFloatConstantImpl extends CPPFloatConstantMixin implements CPPFloatConstant {
    public CPPFloatConstantImpl(@NotNull ASTNode node) {
        super(node);
    }
}
