/*
 * Wraps a parameter list node, exposing the parameter declarations it directly contains.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPParameterList;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class CPPParameterListImpl extends ASTWrapperPsiElement implements CPPParameterList {
    public CPPParameterListImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns declarations in source order, so index i is the i-th parameter; a list with no
     * declaration children yields an empty list, not null.
     */
    @Override
    @NotNull
    public List<CPPParameterDeclaration> getParameterDeclarationList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPParameterDeclaration.class);
    }
}
