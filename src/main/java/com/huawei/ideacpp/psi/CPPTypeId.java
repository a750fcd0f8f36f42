/*
 * Type id node, the form cast nodes use for their target type, which also supplies a type. Its
 * specifier children come in separate non-null lists by kind, alongside an optional abstract
 * declarator.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.type.CPPType;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPTypeId extends CPPPsiElement, TypeProvider {
    @Nullable
    CPPAbstractDeclarator getAbstractDeclarator();

    @NotNull
    List<CPPBuiltinType> getBuiltinTypeList();

    @NotNull
    List<CPPDecltypeSpecifier> getDecltypeSpecifierList();

    @NotNull
    List<CPPNamedType> getNamedTypeList();

    @NotNull
    List<CPPStructSpecifier> getStructSpecifierList();

    @NotNull
    List<CPPTypeQualifier> getTypeQualifierList();

    @NotNull
    List<CPPTypenameSpecifier> getTypenameSpecifierList();

    /**
     * Builds the type this type id denotes from those parts; null when it cannot be computed.
     */
    @Nullable
    CPPType computeType();
}
