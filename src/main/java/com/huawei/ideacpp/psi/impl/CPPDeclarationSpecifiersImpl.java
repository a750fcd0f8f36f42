/*
 * PSI element for a declaration specifier sequence, built on CPPDeclarationSpecifiersMixin. It
 * splits its direct children into two kinds of accessor. Single getters cover the decltype,
 * elaborated, enum, named, struct and typename specifiers. List getters cover attributes, builtin
 * types, function specifiers, storage classes and type qualifiers, because those kinds can repeat
 * within one sequence. Every accessor reads only direct children, so nothing nested inside, say, a
 * struct body leaks into these results.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPElaboratedTypeSpecifier;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPFunctionSpecifier;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPStorageClassSpecifier;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTypeQualifier;
import com.huawei.ideacpp.psi.CPPTypenameSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPDeclarationSpecifiersMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPDeclarationSpecifiersImpl extends CPPDeclarationSpecifiersMixin implements CPPDeclarationSpecifiers {
    public CPPDeclarationSpecifiersImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Each single getter returns the first direct child of its class or null. If a malformed
     * sequence held two struct specifiers, only the first would be returned, and the second would
     * be reachable only by walking the children.
     */
    @Override
    @Nullable
    public CPPDecltypeSpecifier getDecltypeSpecifier() {
        return PsiTreeUtil.getChildOfType(this, CPPDecltypeSpecifier.class);
    }

    @Override
    @Nullable
    public CPPElaboratedTypeSpecifier getElaboratedTypeSpecifier() {
        return PsiTreeUtil.getChildOfType(this, CPPElaboratedTypeSpecifier.class);
    }

    @Override
    @Nullable
    public CPPEnumSpecifier getEnumSpecifier() {
        return PsiTreeUtil.getChildOfType(this, CPPEnumSpecifier.class);
    }

    @Override
    @Nullable
    public CPPNamedType getNamedType() {
        return PsiTreeUtil.getChildOfType(this, CPPNamedType.class);
    }

    /**
     * Returns the first direct CPPStructSpecifier child, or null. Members inside that struct are
     * not direct children of this node and are never seen here.
     */
    @Override
    @Nullable
    public CPPStructSpecifier getStructSpecifier() {
        return PsiTreeUtil.getChildOfType(this, CPPStructSpecifier.class);
    }

    @Override
    @Nullable
    public CPPTypenameSpecifier getTypenameSpecifier() {
        return PsiTreeUtil.getChildOfType(this, CPPTypenameSpecifier.class);
    }

    /**
     * Each list getter returns its matches in source order and an empty list, not null, when none
     * exist, so callers can iterate without a null check.
     */
    @Override
    @NotNull
    public List<CPPAttributeSpecifierSeq> getAttributeSpecifierSeqList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPAttributeSpecifierSeq.class);
    }

    /**
     * If the parser makes each builtin type keyword its own CPPBuiltinType child, a two-keyword
     * type yields a two-element list in written order.
     */
    @Override
    @NotNull
    public List<CPPBuiltinType> getBuiltinTypeList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPBuiltinType.class);
    }

    @Override
    @NotNull
    public List<CPPFunctionSpecifier> getFunctionSpecifierList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPFunctionSpecifier.class);
    }

    @Override
    @NotNull
    public List<CPPStorageClassSpecifier> getStorageClassSpecifierList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPStorageClassSpecifier.class);
    }

    /**
     * For `const volatile`, when both parse as direct CPPTypeQualifier children, the list holds
     * two entries with `const` first.
     */
    @Override
    @NotNull
    public List<CPPTypeQualifier> getTypeQualifierList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPTypeQualifier.class);
    }
}
