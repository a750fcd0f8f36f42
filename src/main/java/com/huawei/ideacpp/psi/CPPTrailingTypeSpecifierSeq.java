/*
 * Trailing type specifier sequence; builtin, decltype and named type children come as separate
 * lists, each never null but possibly empty.
 */
package com.huawei.ideacpp.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface CPPTrailingTypeSpecifierSeq extends CPPPsiElement {
    @NotNull
    List<CPPBuiltinType> getBuiltinTypeList();

    @NotNull
    List<CPPDecltypeSpecifier> getDecltypeSpecifierList();

    @NotNull
    List<CPPNamedType> getNamedTypeList();
}
