package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.type.CPPType;

import org.jetbrains.annotations.NotNull;

/**
 * The reference of a call of an object of class type, f(x), to the operator() of its class that
 * fits the arguments.
 */
public class CPPOverloadedCallReference extends CPPCallReference<CPPIdExpression> {
    public CPPOverloadedCallReference(@NotNull CPPIdExpression element, @NotNull CPPCallExpression call, CPPType type) {
        super(element, new CPPCallOperatorReference(element).multiResolve(false),
                call.getArgumentList() == null ? com.intellij.psi.PsiElement.EMPTY_ARRAY : call.getArgumentList().getChildren(),
                type);
    }
}
