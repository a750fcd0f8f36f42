/*
 * Elaborated type specifier that is both a TypeProvider and a CPPNamedElement and declares no
 * getters.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;

public interface CPPElaboratedTypeSpecifier extends CPPPsiElement, TypeProvider, CPPNamedElement {}
