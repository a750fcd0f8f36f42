/*
 * Implements a lambda declarator whose optional parts are each looked up among its direct children
 * when asked for. Each getter returns the first matching child or null. The getters do not depend
 * on one another, so any combination of parts may be missing.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPLambdaDeclarator;
import com.huawei.ideacpp.psi.CPPNoexceptSpecification;
import com.huawei.ideacpp.psi.CPPParameterList;
import com.huawei.ideacpp.psi.CPPTrailingReturnType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPLambdaDeclaratorImpl extends ASTWrapperPsiElement implements CPPLambdaDeclarator {
    public CPPLambdaDeclaratorImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * A null result only means that this part has no child of its type. Callers must handle null
     * from each of these getters separately.
     */
    @Override
    @Nullable
    public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
        return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
    }

    @Override
    @Nullable
    public CPPNoexceptSpecification getNoexceptSpecification() {
        return PsiTreeUtil.getChildOfType(this, CPPNoexceptSpecification.class);
    }

    @Override
    @Nullable
    public CPPParameterList getParameterList() {
        return PsiTreeUtil.getChildOfType(this, CPPParameterList.class);
    }

    @Override
    @Nullable
    public CPPTrailingReturnType getTrailingReturnType() {
        return PsiTreeUtil.getChildOfType(this, CPPTrailingReturnType.class);
    }
}
