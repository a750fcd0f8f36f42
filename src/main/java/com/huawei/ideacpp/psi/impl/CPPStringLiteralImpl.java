/*
 * PSI node for a string literal; only the AST-node constructor is added here, and the rest comes
 * from its mixin base.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPStringLiteral;
import com.huawei.ideacpp.psi.mixin.CPPStringLiteralMixin;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPStringLiteralImpl extends CPPStringLiteralMixin implements CPPStringLiteral {
    public CPPStringLiteralImpl(@NotNull ASTNode node) {
        super(node);
    }
}
