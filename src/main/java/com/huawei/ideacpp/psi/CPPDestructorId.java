/*
 * Destructor id that implements both CPPNamedElement and PsiNamedElement, with an optional
 * identifier.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import org.jetbrains.annotations.Nullable;

public interface CPPDestructorId extends CPPPsiElement, CPPNamedElement, PsiNamedElement {
    /**
     * May return null, so a name must not be assumed present.
     */
    @Nullable
    PsiElement getIdent();
}
