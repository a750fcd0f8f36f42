/*
 * Decides whether a HarmonyLog live template may expand at the caret: only in a Java file, where
 * the caret sits directly in a class body just before a field or method.
 */
package com.huawei.deveco.res.livetemplate;

import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;

import org.jetbrains.annotations.NotNull;

/** 
 * Live template context of declaration
 */
public class HosDeclarationLiveTemplate extends TemplateContextType {

    /**
     * Instantiated by the IDE as an extension.
     */
    protected HosDeclarationLiveTemplate() {
        super("JAVA_DECLARATION", "HarmonyLog");
    }

    @Override
    public boolean isInContext(@NotNull TemplateActionContext templateActionContext) {
        // Looks up the leaf at the caret's start offset; a null leaf, such as past the end of the
        // file, means not in context.
        PsiElement element = templateActionContext.getFile().findElementAt(templateActionContext.getStartOffset());
        if (element == null) {
            return false;
        }

        PsiElement parent = element.getParent();
        PsiElement nextSibling = element.getNextSibling();
        // Both tests must pass, e.g. whitespace between two members has the class as parent and
        // the next member as sibling.
        return (templateActionContext.getFile().getName().endsWith(".java"))
                && ((parent instanceof PsiClass) && ((nextSibling instanceof PsiField) || (nextSibling instanceof PsiMethod)));
    }
}
