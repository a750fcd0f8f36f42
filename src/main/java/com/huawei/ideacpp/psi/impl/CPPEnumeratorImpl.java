/*
 * Represents one enumerator and exposes its name identifier and its optional initialising
 * expression. It can be constructed from a parsed node or from a stub.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.mixin.CPPEnumeratorMixin;
import com.huawei.ideacpp.psi.stub.CPPEnumeratorElementType;
import com.huawei.ideacpp.psi.stub.CPPEnumeratorStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPEnumeratorImpl extends CPPEnumeratorMixin implements CPPEnumerator {
    public CPPEnumeratorImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Stub path: used when the enumerator is recreated from a stub and its element type, both
     * forwarded to the mixin.
     */
    public CPPEnumeratorImpl(@NotNull CPPEnumeratorStub stub, @NotNull CPPEnumeratorElementType type) {
        super(stub, type);
    }

    @Override
    @Nullable
    public CPPExpression getExpression() {
        // Null when the enumerator has no expression child. For example, with 'A = 3' it is the
        // expression child holding 3.
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }

    @Override
    @Nullable
    public CPPIdentifier getIdentifier() {
        // Null only when the parse produced no identifier child, as can happen with broken input.
        return PsiTreeUtil.getChildOfType(this, CPPIdentifier.class);
    }
}
