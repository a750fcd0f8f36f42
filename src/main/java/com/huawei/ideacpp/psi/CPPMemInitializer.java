/*
 * Member initializer node with an optional target and an optional braced list. Its argument
 * expressions come as a list that is never null.
 */
package com.huawei.ideacpp.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPMemInitializer extends CPPPsiElement {
    @Nullable
    CPPBracedInitList getBracedInitList();

    @Nullable
    CPPMemInitializerTarget getMemInitializerTarget();

    @NotNull
    List<CPPExpression> getExpressionList();
}
