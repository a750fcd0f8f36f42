/*
 * Wraps a simple declaration: optional attributes, the declaration specifiers and the init
 * declarator list. Each getter returns the first direct child of its type or null, and other
 * behaviour comes from CPPSimpleDeclarationMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.mixin.CPPSimpleDeclarationMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPSimpleDeclarationImpl extends CPPSimpleDeclarationMixin implements CPPSimpleDeclaration {
    public CPPSimpleDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
        return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
    }

    @Override
    @Nullable
    public CPPDeclarationSpecifiers getDeclarationSpecifiers() {
        return PsiTreeUtil.getChildOfType(this, CPPDeclarationSpecifiers.class);
    }

    /**
     * Returns the list element itself, not its entries, so callers must go into it for the
     * individual declarators; null when no such child exists.
     */
    @Override
    @Nullable
    public CPPInitDeclaratorList getInitDeclaratorList() {
        return PsiTreeUtil.getChildOfType(this, CPPInitDeclaratorList.class);
    }
}
