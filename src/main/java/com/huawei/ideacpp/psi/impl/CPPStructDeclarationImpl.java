/*
 * PSI node for a struct member declaration, giving access to its optional attributes and
 * specifiers and its declarators; other behaviour comes from the mixin base.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.mixin.CPPStructDeclarationMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPStructDeclarationImpl extends CPPStructDeclarationMixin implements CPPStructDeclaration {
    public CPPStructDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
        // Null when no attribute sequence is a direct child; attributes nested deeper are not
        // found.
        return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
    }

    @Override
    @Nullable
    public CPPDeclarationSpecifiers getDeclarationSpecifiers() {
        return PsiTreeUtil.getChildOfType(this, CPPDeclarationSpecifiers.class);
    }

    @Override
    @NotNull
    public List<CPPStructDeclarator> getStructDeclaratorList() {
        // Direct CPPStructDeclarator children in source order; the list is empty, not null, when
        // there are none.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPStructDeclarator.class);
    }
}
