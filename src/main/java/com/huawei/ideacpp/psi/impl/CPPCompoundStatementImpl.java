/*
 * PSI element for a compound statement node. Its behaviour beyond the interface comes from
 * CPPCompoundStatementMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.mixin.CPPCompoundStatementMixin;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPCompoundStatementImpl extends CPPCompoundStatementMixin implements CPPCompoundStatement {
    public CPPCompoundStatementImpl(@NotNull ASTNode node) {
        super(node);
    }
}
