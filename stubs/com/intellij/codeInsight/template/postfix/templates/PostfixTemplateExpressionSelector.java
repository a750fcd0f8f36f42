// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;

import java.util.List;

/** Finds the expressions before the caret a postfix template can apply to. */
public interface PostfixTemplateExpressionSelector {
    boolean hasExpression(PsiElement context, Document copyDocument, int newOffset);

    List<PsiElement> getExpressions(PsiElement context, Document document, int offset);
}
