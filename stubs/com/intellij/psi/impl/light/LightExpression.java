// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.light;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiManager;

/** An expression made from its text, with no tree of its own. */
public class LightExpression extends LightElement implements PsiExpression {
    private final String text;
    private final PsiElement context;

    public LightExpression(PsiManager manager, String text, PsiElement context) {
        super(manager, com.intellij.lang.java.JavaLanguage.INSTANCE);
        this.text = text;
        this.context = context;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public PsiElement getContext() {
        return context;
    }

    @Override
    public String toString() {
        return "LightExpression:" + text;
    }
}
