/*
 * Access-specifier node type that also inherits AccessSpecifierTokenTypes and has no methods of
 * its own.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.AccessSpecifierTokenTypes;

public interface CPPAccessSpecifier extends CPPPsiElement, AccessSpecifierTokenTypes {}
