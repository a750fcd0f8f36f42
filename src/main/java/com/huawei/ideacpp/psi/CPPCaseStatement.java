/*
 * Case statement node with an optional expression child.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Statement;
import org.jetbrains.annotations.Nullable;

public interface CPPCaseStatement extends CPPPsiElement, Statement {
    @Nullable
    CPPExpression getExpression();
}
