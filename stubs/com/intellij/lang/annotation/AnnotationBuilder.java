// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.annotation;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

/** Builds one annotation: its range (the annotated element's by default), style and gutter icon, then create(). */
public interface AnnotationBuilder {
    AnnotationBuilder range(TextRange range);

    AnnotationBuilder range(PsiElement element);

    AnnotationBuilder range(ASTNode node);

    AnnotationBuilder textAttributes(TextAttributesKey key);

    AnnotationBuilder gutterIconRenderer(GutterIconRenderer renderer);

    AnnotationBuilder tooltip(String tooltip);

    /** A quick fix of the annotation, added by registerFix(). */
    FixBuilder newFix(IntentionAction fix);

    void create();

    /** Adds a fix to the annotation being built. */
    interface FixBuilder {
        AnnotationBuilder registerFix();
    }
}
