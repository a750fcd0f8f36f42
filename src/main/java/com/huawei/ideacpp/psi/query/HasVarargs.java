/*
 * Reports whether a function-like element's parameter clause ends in an ellipsis.
 */
package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPParameterTypeList;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPPsiElement;

/**
 * A function-like element whose parameter list may end in an ellipsis.
 */
public interface HasVarargs extends CPPPsiElement {
    CPPParametersAndQualifiers getParametersAndQualifiers();

    default boolean hasVarargs() {
        CPPParametersAndQualifiers parametersAndQualifiers = getParametersAndQualifiers();
        // A missing qualifiers node and a missing type list both yield false rather than failing.
        CPPParameterTypeList typeList = parametersAndQualifiers == null ? null : parametersAndQualifiers.getParameterTypeList();
        return typeList != null && typeList.hasEllipsis();
    }
}
