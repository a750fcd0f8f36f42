package com.huawei.ace.language.psi;

import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;

/**
 * A JavaScript declaration with a name: functions, classes, methods, variables and property names. Each kind has a
 * stub, so its name is indexed.
 */
public interface JavaScriptNamedElement extends PsiNameIdentifierOwner, NavigatablePsiElement {
}
