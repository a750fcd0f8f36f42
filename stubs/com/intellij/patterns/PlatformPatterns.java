// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ProcessingContext;

/**
 * Builds PsiElementPattern.Capture patterns; the element-type test fails for an element without an
 * AST node.
 */
public class PlatformPatterns extends StandardPatterns {
    public static PsiElementPattern.Capture<PsiElement> psiElement() {
        return new PsiElementPattern.Capture<>(PsiElement.class);
    }

    public static <T extends PsiElement> PsiElementPattern.Capture<T> psiElement(Class<T> aClass) {
        return new PsiElementPattern.Capture<>(aClass);
    }

    public static PsiElementPattern.Capture<PsiElement> psiElement(IElementType type) {
        return psiElement().with(new PatternCondition<PsiElement>("withElementType") {
            @Override
            public boolean accepts(PsiElement element, ProcessingContext context) {
                return element.getNode() != null && element.getNode().getElementType() == type;
            }
        });
    }
}
