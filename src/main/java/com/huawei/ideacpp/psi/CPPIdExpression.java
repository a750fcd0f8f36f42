/*
 * Named expression node whose name part may be a conversion-function id, a destructor id, a plain
 * identifier or a qualified id. Each getter returns null when that part is absent, so callers test
 * them in turn.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.intellij.psi.PsiNamedElement;
import org.jetbrains.annotations.Nullable;

public interface CPPIdExpression extends CPPPsiElement, CPPExpression, PsiNamedElement, CPPNamedElement {
    @Nullable
    CPPConversionFunctionId getConversionFunctionId();

    @Nullable
    CPPDestructorId getDestructorId();

    @Nullable
    CPPIdentifier getIdentifier();

    @Nullable
    CPPQualifiedId getQualifiedId();
}
