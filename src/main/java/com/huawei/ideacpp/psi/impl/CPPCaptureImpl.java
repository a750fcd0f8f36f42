/*
 * PSI element for a capture node, built on CPPCaptureMixin. It offers three independent lookups
 * for an identifier, an expression and a braced initializer list. Each lookup returns null when
 * that part is absent.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPCapture;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.mixin.CPPCaptureMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPCaptureImpl extends CPPCaptureMixin implements CPPCapture {
    public CPPCaptureImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns the first direct CPPBracedInitList child, or null; it does not search deeper
     * descendants.
     */
    @Override
    @Nullable
    public CPPBracedInitList getBracedInitList() {
        return PsiTreeUtil.getChildOfType(this, CPPBracedInitList.class);
    }

    /**
     * Returns the first direct CPPExpression child, or null when the capture holds no expression
     * child.
     */
    @Override
    @Nullable
    public CPPExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }

    /**
     * Returns the first direct CPPIdentifier child, or null when there is none.
     */
    @Override
    @Nullable
    public CPPIdentifier getIdentifier() {
        return PsiTreeUtil.getChildOfType(this, CPPIdentifier.class);
    }
}
