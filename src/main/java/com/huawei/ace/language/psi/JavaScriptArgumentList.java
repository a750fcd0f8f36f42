package com.huawei.ace.language.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript argument list.
 */
public interface JavaScriptArgumentList extends PsiElement {
    @NotNull
    List<JavaScriptExpression> getExpressionList();
}
