/*
 * PSI node for a type id. Its getters split the direct children by kind into builtin types,
 * decltype specifiers, named types, struct specifiers, qualifiers and typename specifiers, plus an
 * optional abstract declarator, and getType2 hands the type computation to the mixin's
 * computeType.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.CPPTypeQualifier;
import com.huawei.ideacpp.psi.CPPTypenameSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPTypeIdMixin;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPTypeIdImpl extends CPPTypeIdMixin implements CPPTypeId {
    public CPPTypeIdImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPAbstractDeclarator getAbstractDeclarator() {
        // Null when no CPPAbstractDeclarator is a direct child.
        return PsiTreeUtil.getChildOfType(this, CPPAbstractDeclarator.class);
    }

    @Override
    @NotNull
    public List<CPPBuiltinType> getBuiltinTypeList() {
        // These list getters each return one kind of direct child in source order, empty rather
        // than null; the relative order between kinds is not kept, so code that needs it must walk
        // the children.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPBuiltinType.class);
    }

    @Override
    @NotNull
    public List<CPPDecltypeSpecifier> getDecltypeSpecifierList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPDecltypeSpecifier.class);
    }

    @Override
    @NotNull
    public List<CPPNamedType> getNamedTypeList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPNamedType.class);
    }

    @Override
    @NotNull
    public List<CPPStructSpecifier> getStructSpecifierList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPStructSpecifier.class);
    }

    @Override
    @NotNull
    public List<CPPTypeQualifier> getTypeQualifierList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPTypeQualifier.class);
    }

    @Override
    @NotNull
    public List<CPPTypenameSpecifier> getTypenameSpecifierList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPTypenameSpecifier.class);
    }

    @Override
    @Nullable
    public CPPType getType2() {
        // Forwards to the mixin's computeType; the type logic lives there, and this method only
        // exposes it as getType2.
        return computeType();
    }
}
