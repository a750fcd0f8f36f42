/*
 * Colors type names by annotating PSI elements. A CPPNamedType is colored whole, while an
 * Ambiguous element contributes only the sub-elements it reports as resolving to types.
 */
package com.huawei.ideacpp.highlighter;

import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.query.Ambiguous;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class TypeNameHighlighter implements Annotator {
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (element instanceof CPPNamedType) {
            highlightAsType(element, holder);
        } else if (element instanceof Ambiguous) {
            // Each returned element gets its own annotation; an empty result and any other element
            // kind add nothing.
            for (CPPPsiElement type: ((Ambiguous) element).getElementsResolvingToTypes()) {
                highlightAsType(type, holder);
            }
        }
    }

    private static void highlightAsType(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        // An info annotation with no message, used only to apply the typeName attributes.
        Annotation annotation = holder.createInfoAnnotation(element, null);
        annotation.setTextAttributes(CPPHighlighter.typeName);
    }
}
