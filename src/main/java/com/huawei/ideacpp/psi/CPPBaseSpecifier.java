/*
 * Base specifier, also a CPPNamedElement, with optional access-specifier and class-or-decltype
 * children.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import org.jetbrains.annotations.Nullable;

public interface CPPBaseSpecifier extends CPPPsiElement, CPPNamedElement {
    /**
     * Either getter may return null, so check both before use.
     */
    @Nullable
    CPPAccessSpecifier getAccessSpecifier();

    @Nullable
    CPPClassOrDecltype getClassOrDecltype();
}
