/*
 * Class-or-decltype node, also a CPPNamedElement, with an optional decltype child.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import org.jetbrains.annotations.Nullable;

public interface CPPClassOrDecltype extends CPPPsiElement, CPPNamedElement {
    @Nullable
    CPPDecltypeSpecifier getDecltypeSpecifier();
}
