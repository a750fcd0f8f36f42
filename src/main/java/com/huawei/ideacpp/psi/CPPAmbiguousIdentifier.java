/*
 * Ambiguous identifier node that is also a CPPNamedElement.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public interface CPPAmbiguousIdentifier extends CPPPsiElement, CPPNamedElement {
    /**
     * Never null: the identifier element is always present.
     */
    @NotNull
    PsiElement getIdent();
}
