/*
 * PSI node for a trailing type specifier sequence that groups its direct children by kind: builtin
 * types, decltype specifiers and named types.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPTrailingTypeSpecifierSeq;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class CPPTrailingTypeSpecifierSeqImpl extends ASTWrapperPsiElement implements CPPTrailingTypeSpecifierSeq {
    public CPPTrailingTypeSpecifierSeqImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @NotNull
    public List<CPPBuiltinType> getBuiltinTypeList() {
        // Each list holds one kind in source order and is empty rather than null, so the
        // interleaving between kinds is lost; walk the children directly when that order matters.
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
}
