/*
 * PSI element for a default statement node. Its behaviour beyond the interface comes from
 * CPPDefaultStatementMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDefaultStatement;
import com.huawei.ideacpp.psi.mixin.CPPDefaultStatementMixin;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPDefaultStatementImpl extends CPPDefaultStatementMixin implements CPPDefaultStatement {
    public CPPDefaultStatementImpl(@NotNull ASTNode node) {
        super(node);
    }
}
