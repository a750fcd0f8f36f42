package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The reference of an operator expression to the operator functions declared outside classes that
 * are visible from it, such as operator+ (A, A).
 */
public class CPPFreestandingOperatorReference<T extends OverloadableOperator> extends CPPUnqualifiedReference<T> {
    public CPPFreestandingOperatorReference(@NotNull T element) {
        super(element, new TextRange(0, element.getTextLength()));
    }

    @Nullable
    @Override
    protected CPPName getCPPName() {
        return myElement.getCPPName();
    }
}
