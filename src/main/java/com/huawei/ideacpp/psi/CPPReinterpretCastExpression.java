/*
 * Reinterpret cast node, also a cast expression; gives its operand expression and target type id,
 * each null if absent.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.CastExpression;
import org.jetbrains.annotations.Nullable;

public interface CPPReinterpretCastExpression extends CPPPsiElement, CPPExpression, CastExpression {
    @Nullable
    CPPExpression getExpression();

    @Nullable
    CPPTypeId getTypeId();
}
