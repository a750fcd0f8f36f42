/*
 * Decides whether a HarmonyLog live template may expand at the caret: only in a .java file where
 * the leaf at the caret's start offset lies directly inside a code block, such as a method body.
 */
package com.huawei.deveco.res.livetemplate;

import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/** 
 * Live template context of statement
 */
public class HosStatementLiveTemplate extends TemplateContextType {

    /**
     * Instantiated by the IDE as an extension.
     */
    protected HosStatementLiveTemplate() {
        super("JAVA_STATEMENT", "HarmonyLog");
    }

    @Override
    public boolean isInContext(@NotNull TemplateActionContext templateActionContext) {
        PsiElement element = templateActionContext.getFile().findElementAt(templateActionContext.getStartOffset());
        if (element == null) {
            return false;
        }

        PsiElement parent = element.getParent();
        // A leaf nested deeper, e.g. inside an expression, has a different parent and fails.
        return (templateActionContext.getFile().getName().endsWith(".java")) && (parent instanceof PsiCodeBlock);
    }
}
