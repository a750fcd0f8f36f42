/*
 * Conversion function id with optional declaration specifiers and a list of pointer operators.
 */
package com.huawei.ideacpp.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPConversionFunctionId extends CPPPsiElement {
    @Nullable
    CPPDeclarationSpecifiers getDeclarationSpecifiers();

    /**
     * Never null by annotation, so the pointer operators can be looped over directly.
     */
    @NotNull
    List<CPPPointerOperator> getPointerOperatorList();
}
