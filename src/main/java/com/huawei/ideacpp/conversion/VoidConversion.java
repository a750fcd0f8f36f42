/*
 * Conversion used for any cast to void, available only as one shared instance.
 */
package com.huawei.ideacpp.conversion;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPPsiElement;

/*
 * Conversion to void; the source value is discarded.
 */
public class VoidConversion implements Conversion
{
    public static final VoidConversion INSTANCE = new VoidConversion();

    private VoidConversion() {}

    @Override
    public final int convert(final AnalysisUnit.Builder irBuilder, final CPPPsiElement original, final int sourceIR)
    {
        // No temporary is allocated; 0 is returned in place of a result slot.
        return 0;
    }
}
