// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template.postfix.templates.editable;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/** A named condition on the expression of an editable postfix template. */
public interface PostfixTemplateExpressionCondition<T extends PsiElement> extends Condition<T> {
    String getId();

    String getPresentableName();
}
