/*
 * Wraps a list of identifiers and returns them through a single list getter.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPIdentifierList;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class CPPIdentifierListImpl extends ASTWrapperPsiElement implements CPPIdentifierList {
    public CPPIdentifierListImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @NotNull
    public List<CPPIdentifier> getIdentifierList() {
        // Direct identifier children in source order, never null. Separators between them are not
        // CPPIdentifier and so are left out.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPIdentifier.class);
    }
}
