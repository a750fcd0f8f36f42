/*
 * PSI element for a direct abstract declarator node. It exposes its array suffixes as an ordered
 * list.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDirectAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPDirectAbstractDeclaratorArray;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class CPPDirectAbstractDeclaratorImpl extends ASTWrapperPsiElement implements CPPDirectAbstractDeclarator {
    public CPPDirectAbstractDeclaratorImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Collects the direct CPPDirectAbstractDeclaratorArray children in source order. For `[2][3]`,
     * when both parse as direct children, the list holds two entries, `[2]` first. It is empty,
     * not null, without suffixes.
     */
    @Override
    @NotNull
    public List<CPPDirectAbstractDeclaratorArray> getDirectAbstractDeclaratorArrayList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPDirectAbstractDeclaratorArray.class);
    }
}
