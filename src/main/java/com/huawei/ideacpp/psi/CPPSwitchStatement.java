/*
 * Switch statement node that also opens a scope; its condition is an expression or a condition
 * declaration, and its body a compound statement, all nullable.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Statement;
import com.huawei.ideacpp.psi.symbol.Scope;
import org.jetbrains.annotations.Nullable;

public interface CPPSwitchStatement extends CPPPsiElement, Statement, Scope {
    @Nullable
    CPPCompoundStatement getCompoundStatement();

    @Nullable
    CPPConditionDeclaration getConditionDeclaration();

    @Nullable
    CPPExpression getExpression();
}
