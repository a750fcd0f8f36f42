// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.psi.PsiElement;

/** How a language makes the expressions postfix templates need. */
public abstract class PostfixTemplatePsiInfo {
    public abstract PsiElement createExpression(PsiElement context, String prefix, String suffix);

    public abstract PsiElement getNegatedExpression(PsiElement element);
}
