/*
 * Assign-expression node with a list of expression children and an optional braced initializer
 * list.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.OverloadableOperator;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPAssignExpression extends CPPPsiElement, CPPExpression, OverloadableOperator {
    /**
     * May return null, so callers check it before reading it.
     */
    @Nullable
    CPPBracedInitList getBracedInitList();

    /**
     * Never null by annotation, so callers can iterate it without a check.
     */
    @NotNull
    List<CPPExpression> getExpressionList();
}
