/*
 * Wraps the syntax-tree node of a lambda capture and gives access to its individual capture
 * entries.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPCapture;
import com.huawei.ideacpp.psi.CPPLambdaCapture;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class CPPLambdaCaptureImpl extends ASTWrapperPsiElement implements CPPLambdaCapture {
    public CPPLambdaCaptureImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Collects the direct CPPCapture children in source order, and returns an empty list when the
     * capture holds none.
     */
    @Override
    @NotNull
    public List<CPPCapture> getCaptureList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPCapture.class);
    }
}
