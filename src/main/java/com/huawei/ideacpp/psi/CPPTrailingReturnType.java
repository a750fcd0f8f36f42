/*
 * Trailing return type node: a type specifier sequence with an optional abstract declarator, from
 * which resolveReturnType derives a type, or null when it cannot.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.type.CPPType;
import org.jetbrains.annotations.Nullable;

public interface CPPTrailingReturnType extends CPPPsiElement, TypeProvider {
    @Nullable
    CPPAbstractDeclarator getAbstractDeclarator();

    @Nullable
    CPPTrailingTypeSpecifierSeq getTrailingTypeSpecifierSeq();

    @Nullable
    CPPType resolveReturnType();
}
