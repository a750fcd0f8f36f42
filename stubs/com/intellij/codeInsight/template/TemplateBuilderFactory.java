// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template;

import com.intellij.psi.PsiElement;

/** Makes template builders. */
public class TemplateBuilderFactory {
    private static final TemplateBuilderFactory INSTANCE = new TemplateBuilderFactory();

    public static TemplateBuilderFactory getInstance() {
        return INSTANCE;
    }

    public TemplateBuilder createTemplateBuilder(PsiElement element) {
        return new TemplateBuilderImpl(element);
    }
}
