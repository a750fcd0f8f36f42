package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPPsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * A statement controlled by a condition: if, while, do-while and for.
 */
public interface ConditionalStructure extends CPPPsiElement {
    /**
     * The condition expression, or null when there is none or it is a declaration.
     */
    @Nullable
    CPPExpression getCondition();
}
