package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.CssClassSelectorStub;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.StubBasedPsiElement;

/**
 * PSI of a CSS class selector.
 */
public interface CssClassSelector extends PsiNameIdentifierOwner, NavigatablePsiElement, StubBasedPsiElement<CssClassSelectorStub> {
}
