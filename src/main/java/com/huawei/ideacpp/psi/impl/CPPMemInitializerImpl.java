/*
 * Implements a single member initializer on CPPMemInitializerMixin and reads its target and its
 * arguments from its direct children. The arguments may be a braced list or expressions. Each
 * getter looks only for its own kind, so a caller may need to check both forms.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPMemInitializer;
import com.huawei.ideacpp.psi.CPPMemInitializerTarget;
import com.huawei.ideacpp.psi.mixin.CPPMemInitializerMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPMemInitializerImpl extends CPPMemInitializerMixin implements CPPMemInitializer {
    public CPPMemInitializerImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPBracedInitList getBracedInitList() {
        return PsiTreeUtil.getChildOfType(this, CPPBracedInitList.class);
    }

    @Override
    @Nullable
    public CPPMemInitializerTarget getMemInitializerTarget() {
        return PsiTreeUtil.getChildOfType(this, CPPMemInitializerTarget.class);
    }

    /**
     * Only direct children count, so expressions nested inside a braced-list child are not
     * returned. The list is empty when there are no direct expression children.
     */
    @Override
    @NotNull
    public List<CPPExpression> getExpressionList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPExpression.class);
    }
}
