/*
 * PSI element for a direct declarator node that can nest: one of its getters returns another
 * CPPDirectDeclarator child. The core is either an id expression, a nested direct declarator or a
 * pointer declarator. The list getters return the suffixes that follow the core, namely array
 * bounds, parameter lists, trailing return types and identifier lists. All lookups read only
 * direct children, so a caller walking a nested declarator must recurse through
 * getDirectDeclarator itself.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPDirectDeclaratorArray;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifierList;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.CPPTrailingReturnType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPDirectDeclaratorImpl extends ASTWrapperPsiElement implements CPPDirectDeclarator {
    public CPPDirectDeclaratorImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns the first direct child of this same class, or null. Recursing through it descends
     * one nesting level per call until it returns null.
     */
    @Override
    @Nullable
    public CPPDirectDeclarator getDirectDeclarator() {
        return PsiTreeUtil.getChildOfType(this, CPPDirectDeclarator.class);
    }

    /**
     * Returns the first direct CPPIdExpression child, or null when the core is a nested or pointer
     * declarator instead.
     */
    @Override
    @Nullable
    public CPPIdExpression getIdExpression() {
        return PsiTreeUtil.getChildOfType(this, CPPIdExpression.class);
    }

    @Override
    @Nullable
    public CPPPointerDeclarator getPointerDeclarator() {
        return PsiTreeUtil.getChildOfType(this, CPPPointerDeclarator.class);
    }

    /**
     * Collects the direct array suffixes in source order. For `a[2][3]`, when both suffixes parse
     * here, the list has two entries. It is empty, not null, when there are none.
     */
    @Override
    @NotNull
    public List<CPPDirectDeclaratorArray> getDirectDeclaratorArrayList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPDirectDeclaratorArray.class);
    }

    /**
     * Collects the direct parameter-and-qualifier groups in order; a list is used because more
     * than one group may attach to one declarator.
     */
    @Override
    @NotNull
    public List<CPPParametersAndQualifiers> getParametersAndQualifiersList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPParametersAndQualifiers.class);
    }

    @Override
    @NotNull
    public List<CPPTrailingReturnType> getTrailingReturnTypeList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPTrailingReturnType.class);
    }

    /**
     * Collects the direct CPPIdentifierList children in order, or an empty list.
     */
    @Override
    @NotNull
    public List<CPPIdentifierList> getIdentifierListList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPIdentifierList.class);
    }
}
