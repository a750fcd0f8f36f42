package com.huawei.codecomplete.compatibility;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;

/**
 * Insertion helpers that work the same on the platform versions the plug-in supports.
 */
public class CompatibilityInsertionUtil {
    /**
     * The element at the start of the text the lookup element inserted, in the committed file; null when nothing was
     * inserted.
     */
    public static PsiElement getPosition(InsertionContext context, LookupElement item) {
        if (item == null || context.getStartOffset() >= context.getTailOffset()) {
            return null;
        }
        context.commitDocument();
        return context.getFile().findElementAt(context.getStartOffset());
    }
}
