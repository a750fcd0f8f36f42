/*
 * Node for a function's parameters and qualifiers. Its attributes, parameter type list and
 * noexcept clause are each optional and may be null. Its type qualifiers come as a list that is
 * never null.
 */
package com.huawei.ideacpp.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPParametersAndQualifiers extends CPPPsiElement {
    @Nullable
    CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

    @Nullable
    CPPParameterTypeList getParameterTypeList();

    @NotNull
    List<CPPTypeQualifier> getTypeQualifierList();

    @Nullable
    CPPNoexceptSpecification getNoexceptSpecification();
}
