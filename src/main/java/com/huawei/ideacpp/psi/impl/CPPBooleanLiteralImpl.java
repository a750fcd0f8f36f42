/*
 * PSI element for a boolean literal node. All of its behaviour beyond the interface comes from
 * CPPBooleanLiteralMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBooleanLiteral;
import com.huawei.ideacpp.psi.mixin.CPPBooleanLiteralMixin;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPBooleanLiteralImpl extends CPPBooleanLiteralMixin implements CPPBooleanLiteral {
    public CPPBooleanLiteralImpl(@NotNull ASTNode node) {
        super(node);
    }
}
