/*
 * Wraps a Handler callback, such as a builder method reference, as a Conversion: convert allocates
 * a fresh temporary and lets the handler emit the IR that fills it.
 */
package com.huawei.ideacpp.conversion;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPPsiElement;

import org.jetbrains.annotations.NotNull;

public class IRHandlerConversion implements Conversion
{
    public interface Handler
    {
        /**
         * Gets the temporary as dest; convert returns dest whatever IR the handler emits.
         */
        void buildIR(AnalysisUnit.Builder irBuilder, final int dest, final CPPPsiElement original, final int sourceIR);
    }

    private final Handler handler;

    public IRHandlerConversion(@NotNull final Handler handler)
    {
        this.handler = handler;
    }

    @Override
    public final int convert(final AnalysisUnit.Builder irBuilder, final CPPPsiElement original, final int sourceIR)
    {
        final int dest = irBuilder.newTemporary();

        this.handler.buildIR(irBuilder, dest, original, sourceIR);

        return dest;
    }
}
