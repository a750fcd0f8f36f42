/*
 * Qualified identifier node that is also typed as a named element.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CPPNamedElement;

public interface CPPQualifiedId extends CPPPsiElement, CPPNamedElement {}
