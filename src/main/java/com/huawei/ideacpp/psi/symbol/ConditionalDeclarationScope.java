package com.huawei.ideacpp.psi.symbol;

import com.huawei.ideacpp.psi.CPPConditionDeclaration;

import org.jetbrains.annotations.Nullable;

/**
 * A scope whose condition may declare a variable, as in if (int x = f()).
 */
public interface ConditionalDeclarationScope extends Scope {
    @Nullable
    CPPConditionDeclaration getConditionDeclaration();
}
