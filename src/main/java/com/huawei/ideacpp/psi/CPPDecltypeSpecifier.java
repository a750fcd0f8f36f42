/*
 * Decltype specifier that is also a TypeProvider, with no getters of its own.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.TypeProvider;

public interface CPPDecltypeSpecifier extends CPPPsiElement, TypeProvider {}
