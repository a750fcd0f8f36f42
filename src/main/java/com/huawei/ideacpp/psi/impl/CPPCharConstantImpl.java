/*
 * PSI element for a character constant node. All of its behaviour beyond the interface comes from
 * CPPCharConstantMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPCharConstant;
import com.huawei.ideacpp.psi.mixin.CPPCharConstantMixin;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPCharConstantImpl extends CPPCharConstantMixin implements CPPCharConstant {
    public CPPCharConstantImpl(@NotNull ASTNode node) {
        super(node);
    }
}
