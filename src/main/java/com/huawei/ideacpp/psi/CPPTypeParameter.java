/*
 * Template type parameter node, named and a symbol. It offers an optional id expression, a nested
 * template parameter list, a type id and the raw identifier element, each null when absent.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public interface CPPTypeParameter extends CPPPsiElement, CPPNamedElement, SymbolicElement {
    @Nullable
    CPPIdExpression getIdExpression();

    @Nullable
    CPPTemplateParameterList getTemplateParameterList();

    @Nullable
    CPPTypeId getTypeId();

    @Nullable
    PsiElement getIdent();
}
