/*
 * Expression node for new, whose clause getter may return null.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPNewExpression extends CPPPsiElement, CPPExpression {
    @Nullable
    CPPNewClause getNewClause();
}
