package com.huawei.ace.language.template;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * The live-template context of any place in an ACE JavaScript file; the JavaScript contexts refine it.
 */
public class JsGeneric extends JsContextType {
    public JsGeneric() {
        super("JAVA_SCRIPT", "JavaScript", null);
    }

    @Override
    protected boolean isInContext(@NotNull PsiElement element) {
        return true;
    }
}
