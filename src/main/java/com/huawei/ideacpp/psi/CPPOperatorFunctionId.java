/*
 * Named node for an operator function id, adding no methods itself.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CPPNamedElement;

public interface CPPOperatorFunctionId extends CPPPsiElement, CPPNamedElement {}
