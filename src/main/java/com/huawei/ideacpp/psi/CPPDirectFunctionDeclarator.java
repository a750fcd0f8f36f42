/*
 * Function declarator with an optional id expression and an optional parameters-and-qualifiers
 * child.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPDirectFunctionDeclarator extends CPPPsiElement {
    @Nullable
    CPPIdExpression getIdExpression();

    @Nullable
    CPPParametersAndQualifiers getParametersAndQualifiers();
}
