/*
 * Wraps one parameter declaration and gives access to each optional part: attributes, declaration
 * specifiers, a direct, pointer or abstract declarator, and an expression or braced init list.
 * Every getter independently returns the first direct child of its type or null, so several may be
 * non-null together. Other behaviour comes from CPPParameterDeclarationMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.mixin.CPPParameterDeclarationMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPParameterDeclarationImpl extends CPPParameterDeclarationMixin implements CPPParameterDeclaration {
    public CPPParameterDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Only direct children are searched, so a declarator part nested inside another child is not
     * returned here and must be reached through that child.
     */
    @Override
    @Nullable
    public CPPAbstractDeclarator getAbstractDeclarator() {
        return PsiTreeUtil.getChildOfType(this, CPPAbstractDeclarator.class);
    }

    @Override
    @Nullable
    public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
        return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
    }

    @Override
    @Nullable
    public CPPBracedInitList getBracedInitList() {
        return PsiTreeUtil.getChildOfType(this, CPPBracedInitList.class);
    }

    @Override
    @Nullable
    public CPPDeclarationSpecifiers getDeclarationSpecifiers() {
        return PsiTreeUtil.getChildOfType(this, CPPDeclarationSpecifiers.class);
    }

    @Override
    @Nullable
    public CPPDirectDeclarator getDirectDeclarator() {
        return PsiTreeUtil.getChildOfType(this, CPPDirectDeclarator.class);
    }

    /**
     * Looked up separately from getBracedInitList, so callers that accept either form must check
     * both results.
     */
    @Override
    @Nullable
    public CPPExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }

    @Override
    @Nullable
    public CPPPointerDeclarator getPointerDeclarator() {
        return PsiTreeUtil.getChildOfType(this, CPPPointerDeclarator.class);
    }
}
