/*
 * Conditional expression exposing its expression children as a list annotated never null.
 */
package com.huawei.ideacpp.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface CPPConditionalExpression extends CPPPsiElement, CPPExpression {
    @NotNull
    List<CPPExpression> getExpressionList();
}
