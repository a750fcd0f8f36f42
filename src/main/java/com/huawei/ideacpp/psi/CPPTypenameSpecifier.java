/*
 * Typename specifier node: a named element that supplies a type through computeType, which returns
 * null when none is found.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CPPType;
import org.jetbrains.annotations.Nullable;

public interface CPPTypenameSpecifier extends CPPPsiElement, TypeProvider, CPPNamedElement {
    @Nullable
    CPPType computeType();
}
