/*
 * Wraps a range-based for statement and offers a typed getter only for its declaration. The range
 * expression and the body are reached through generic child traversal.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPForRangeDeclaration;
import com.huawei.ideacpp.psi.CPPForRangeStatement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPForRangeStatementImpl extends ASTWrapperPsiElement implements CPPForRangeStatement {
    public CPPForRangeStatementImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPForRangeDeclaration getForRangeDeclaration() {
        // Null if the parse produced no declaration child.
        return PsiTreeUtil.getChildOfType(this, CPPForRangeDeclaration.class);
    }
}
