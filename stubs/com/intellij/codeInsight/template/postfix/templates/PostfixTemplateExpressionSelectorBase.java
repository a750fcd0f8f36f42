// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

/** A selector whose candidate expressions pass its additional filter. */
public abstract class PostfixTemplateExpressionSelectorBase implements PostfixTemplateExpressionSelector {
    protected final Condition<PsiElement> myAdditionalCondition;

    protected PostfixTemplateExpressionSelectorBase(Condition<PsiElement> additionalCondition) {
        this.myAdditionalCondition = additionalCondition;
    }

    protected abstract List<PsiElement> getNonFilteredExpressions(PsiElement context, Document document, int offset);

    @Override
    public List<PsiElement> getExpressions(PsiElement context, Document document, int offset) {
        List<PsiElement> result = new ArrayList<>();
        for (PsiElement element : getNonFilteredExpressions(context, document, offset)) {
            // Only the additional condition filters candidates here; the IDE's selector also drops
            // any candidate whose range does not end at the given offset.
            if (element != null && (myAdditionalCondition == null || myAdditionalCondition.value(element))) {
                result.add(element);
            }
        }
        return result;
    }

    @Override
    public boolean hasExpression(PsiElement context, Document copyDocument, int newOffset) {
        return !getExpressions(context, copyDocument, newOffset).isEmpty();
    }
}
