/*
 * Implements a list of declarators with initializers; its entries are the CPPInitDeclarator
 * elements that are its direct children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.mixin.CPPInitDeclaratorListMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class CPPInitDeclaratorListImpl extends CPPInitDeclaratorListMixin implements CPPInitDeclaratorList {
    public CPPInitDeclaratorListImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns the direct CPPInitDeclarator children in source order, or an empty list rather than
     * null when there are none; declarators deeper in the tree are not included.
     */
    @Override
    @NotNull
    public List<CPPInitDeclarator> getInitDeclaratorList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPInitDeclarator.class);
    }
}
