package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

/**
 * PSI of a JavaScript export default assignment.
 */
public interface JavaScriptExportDefaultAssignment extends PsiElement {
}
