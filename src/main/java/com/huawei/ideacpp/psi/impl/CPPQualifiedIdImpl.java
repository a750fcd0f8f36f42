/*
 * Wraps a qualified id node and turns its parts into a CPPName.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPQualifiedId;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPQualifiedIdImpl extends ASTWrapperPsiElement implements CPPQualifiedId {
    public CPPQualifiedIdImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Unlike the operator and template id elements, passes the array from getChildren() instead of
     * this node, so the name is built from the child parts in order.
     */
    @Override
    @Nullable
    public CPPName getCPPName() {
        return CPPName.fromPsiElements(getChildren());
    }
}
