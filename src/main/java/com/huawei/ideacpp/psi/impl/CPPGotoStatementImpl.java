/*
 * Binds a goto statement node to its mixin; this class only forwards the AST node, and all
 * behaviour lives in CPPGotoStatementMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPGotoStatement;
import com.huawei.ideacpp.psi.mixin.CPPGotoStatementMixin;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPGotoStatementImpl extends CPPGotoStatementMixin implements CPPGotoStatement {
    public CPPGotoStatementImpl(@NotNull ASTNode node) {
        super(node);
    }
}
