/*
 * Lambda expression node that counts as a function definition and may take varargs. Its body,
 * capture list and declarator are each reached through a getter that may return null.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.query.HasVarargs;
import org.jetbrains.annotations.Nullable;

public interface CPPLambdaExpression extends CPPPsiElement, CPPExpression, HasVarargs, FunctionishDefinition {
    @Nullable
    CPPCompoundStatement getCompoundStatement();

    @Nullable
    CPPLambdaCapture getLambdaCapture();

    @Nullable
    CPPLambdaDeclarator getLambdaDeclarator();
}
