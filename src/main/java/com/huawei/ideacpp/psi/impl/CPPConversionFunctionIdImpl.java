/*
 * PSI element for a conversion function id node. It exposes the declaration specifiers naming the
 * target type and the pointer operators that follow them. A single lookup and an ordered list are
 * used because at most one specifier group is read, while pointer operators can repeat.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPConversionFunctionId;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPPointerOperator;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPConversionFunctionIdImpl extends ASTWrapperPsiElement implements CPPConversionFunctionId {
    public CPPConversionFunctionIdImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns the first direct CPPDeclarationSpecifiers child, or null.
     */
    @Override
    @Nullable
    public CPPDeclarationSpecifiers getDeclarationSpecifiers() {
        return PsiTreeUtil.getChildOfType(this, CPPDeclarationSpecifiers.class);
    }

    /**
     * Collects the direct CPPPointerOperator children in source order. The list is empty, not
     * null, when there are none.
     */
    @Override
    @NotNull
    public List<CPPPointerOperator> getPointerOperatorList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPPointerOperator.class);
    }
}
