/*
 * Type id node that provides a type. It may hold builtin type nodes, given as a non-null list,
 * together with a named, struct, typename or decltype specifier and a declarator, each of which
 * may be null. resolveType returns the resolved CPPType, or null when it cannot produce one.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.type.CPPType;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPNewTypeId extends CPPPsiElement, TypeProvider {
    @Nullable
    CPPDecltypeSpecifier getDecltypeSpecifier();

    @Nullable
    CPPNamedType getNamedType();

    @Nullable
    CPPNewDeclarator getNewDeclarator();

    @Nullable
    CPPStructSpecifier getStructSpecifier();

    @Nullable
    CPPTypenameSpecifier getTypenameSpecifier();

    @NotNull
    List<CPPBuiltinType> getBuiltinTypeList();

    @Nullable
    CPPType resolveType();
}
