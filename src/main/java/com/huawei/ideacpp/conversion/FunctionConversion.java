/*
 * Converts a value by calling a given function, such as a conversion operator chosen by
 * ConversionUtil, with the source pushed as the argument and the call's result stored in a fresh
 * temporary.
 */
package com.huawei.ideacpp.conversion;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.query.Functionish;

import org.jetbrains.annotations.NotNull;

public class FunctionConversion implements Conversion
{
    /**
     * Callee of every call this conversion emits; the constructor declares it never null.
     */
    private final Functionish function;

    public FunctionConversion(@NotNull final Functionish function)
    {
        this.function = function;
    }

    @Override
    public final int convert(AnalysisUnit.Builder irBuilder, final CPPPsiElement original, final int sourceIR)
    {
        final int dest = irBuilder.newTemporary();
        
        /*
         * Move original expression onto the stack
         */
        irBuilder.appendArgument(original, sourceIR);

        irBuilder.appendCall(dest, original, this.function);

        return dest;
    }

    public Functionish getFunction() {
        return function;
    }
}
