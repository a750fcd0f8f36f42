/*
 * PSI element for a break statement node. All of its behaviour beyond the interface comes from
 * CPPBreakStatementMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBreakStatement;
import com.huawei.ideacpp.psi.mixin.CPPBreakStatementMixin;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public class CPPBreakStatementImpl extends CPPBreakStatementMixin implements CPPBreakStatement {
    public CPPBreakStatementImpl(@NotNull ASTNode node) {
        super(node);
    }
}
