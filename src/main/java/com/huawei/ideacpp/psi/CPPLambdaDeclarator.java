/*
 * Lambda declarator node whose attributes, noexcept clause, parameter list and trailing return
 * type are each optional and may be null.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPLambdaDeclarator extends CPPPsiElement {
    @Nullable
    CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

    @Nullable
    CPPNoexceptSpecification getNoexceptSpecification();

    @Nullable
    CPPParameterList getParameterList();

    @Nullable
    CPPTrailingReturnType getTrailingReturnType();
}
