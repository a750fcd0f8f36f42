/*
 * Exposes the loop-variable declaration of a range-based for: attributes, declaration specifiers,
 * and either a direct or a pointer declarator. Each getter returns the first direct child of that
 * type, or null when the parse lacks it.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPForRangeDeclaration;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.mixin.CPPForRangeDeclarationMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPForRangeDeclarationImpl extends CPPForRangeDeclarationMixin implements CPPForRangeDeclaration {
    public CPPForRangeDeclarationImpl(@NotNull ASTNode node) {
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

    @Override
    @Nullable
    public CPPDirectDeclarator getDirectDeclarator() {
        // The direct and pointer declarators are looked up separately, and both may be null. A
        // caller that needs the declared entity has to try each form in turn.
        return PsiTreeUtil.getChildOfType(this, CPPDirectDeclarator.class);
    }

    @Override
    @Nullable
    public CPPPointerDeclarator getPointerDeclarator() {
        return PsiTreeUtil.getChildOfType(this, CPPPointerDeclarator.class);
    }
}
