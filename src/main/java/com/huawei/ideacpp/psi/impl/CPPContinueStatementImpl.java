/*
 * PSI element for a continue statement node. Its behaviour beyond the interface comes from
 * CPPContinueStatementMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPContinueStatement;
import com.huawei.ideacpp.psi.mixin.CPPContinueStatementMixin;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPContinueStatementImpl extends CPPContinueStatementMixin implements CPPContinueStatement {
    public CPPContinueStatementImpl(@NotNull ASTNode node) {
        super(node);
    }
}
