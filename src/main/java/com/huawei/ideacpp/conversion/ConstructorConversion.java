/*
 * Converts a value by calling a constructor and writing the result into a new temporary, with the
 * source pushed as the call's argument. When the stored element is not a Functionish, including
 * when it is null, the source is simply assigned to that temporary instead.
 */
package com.huawei.ideacpp.conversion;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.query.Functionish;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public class ConstructorConversion implements Conversion
{
    private final PsiElement ctor;

    public ConstructorConversion(@Nullable final PsiElement ctor)
    {
        this.ctor = ctor;
    }

    @Override
    public final int convert(final AnalysisUnit.Builder irBuilder, final CPPPsiElement original, final int sourceIR)
    {
        final int dest = irBuilder.newTemporary();

        if (this.ctor instanceof Functionish) {
            /*
             * Move original expression onto the stack
             */
            irBuilder.appendArgument(original, sourceIR);

            irBuilder.appendCall(dest, original, (Functionish)this.ctor);
        } else {
            irBuilder.appendAssign(dest, original, sourceIR);
        }

        return dest;
    }
}
