package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.CssIdSelectorStub;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.StubBasedPsiElement;

/**
 * PSI of a CSS id selector.
 */
public interface CssIdSelector extends PsiNameIdentifierOwner, NavigatablePsiElement, StubBasedPsiElement<CssIdSelectorStub> {
}
