/*
 * Wraps a new-type-id node. The single-valued getters each return the first direct child of their
 * type or null, while builtin types come back as a list because several may sit side by side.
 * getType2 does no lookup of its own and hands type computation to resolveType from
 * CPPNewTypeIdMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPNewDeclarator;
import com.huawei.ideacpp.psi.CPPNewTypeId;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTypenameSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPNewTypeIdMixin;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPNewTypeIdImpl extends CPPNewTypeIdMixin implements CPPNewTypeId {
    public CPPNewTypeIdImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPDecltypeSpecifier getDecltypeSpecifier() {
        return PsiTreeUtil.getChildOfType(this, CPPDecltypeSpecifier.class);
    }

    @Override
    @Nullable
    public CPPNamedType getNamedType() {
        return PsiTreeUtil.getChildOfType(this, CPPNamedType.class);
    }

    @Override
    @Nullable
    public CPPNewDeclarator getNewDeclarator() {
        return PsiTreeUtil.getChildOfType(this, CPPNewDeclarator.class);
    }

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
     * Returns every direct CPPBuiltinType child in source order; when there are none the result is
     * an empty list, never null.
     */
    @Override
    @NotNull
    public List<CPPBuiltinType> getBuiltinTypeList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPBuiltinType.class);
    }

    /**
     * The result is whatever resolveType in CPPNewTypeIdMixin computes, and it is null whenever
     * that method returns null.
     */
    @Override
    @Nullable
    public CPPType getType2() {
        return resolveType();
    }
}
