/*
 * Declaration-specifier node that gathers the parts of a declaration's type and storage.
 * Type-naming children are each read through a nullable getter, and lists hold attributes, builtin
 * types, function specifiers, storage classes and qualifiers. It also serves as a
 * CurrentScopeSymbolDeclarator and inherits StorageClassSpecifierTokenTypes.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.StorageClassSpecifierTokenTypes;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPDeclarationSpecifiers extends CPPPsiElement, CurrentScopeSymbolDeclarator, StorageClassSpecifierTokenTypes {
    /**
     * The six single-child getters may each return null, so callers test each one before use.
     */
    @Nullable
    CPPDecltypeSpecifier getDecltypeSpecifier();

    @Nullable
    CPPElaboratedTypeSpecifier getElaboratedTypeSpecifier();

    @Nullable
    CPPEnumSpecifier getEnumSpecifier();

    @Nullable
    CPPNamedType getNamedType();

    @Nullable
    CPPStructSpecifier getStructSpecifier();

    @Nullable
    CPPTypenameSpecifier getTypenameSpecifier();

    /**
     * The five list getters are annotated never null, so callers can iterate them without checks.
     */
    @NotNull
    List<CPPAttributeSpecifierSeq> getAttributeSpecifierSeqList();

    @NotNull
    List<CPPBuiltinType> getBuiltinTypeList();

    @NotNull
    List<CPPFunctionSpecifier> getFunctionSpecifierList();

    @NotNull
    List<CPPStorageClassSpecifier> getStorageClassSpecifierList();

    @NotNull
    List<CPPTypeQualifier> getTypeQualifierList();
}
