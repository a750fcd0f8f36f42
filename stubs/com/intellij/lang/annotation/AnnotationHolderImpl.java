// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.annotation;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;

/** Keeps the annotations an annotator makes for one element, in the order they were made. */
public class AnnotationHolderImpl extends ArrayList<Annotation> implements AnnotationHolder {
    private PsiElement element;

    /** The element the next annotations default their range to. */
    public void setCurrentElement(PsiElement element) {
        this.element = element;
    }

    @Override
    public AnnotationBuilder newAnnotation(HighlightSeverity severity, String message) {
        return new Builder(severity, message);
    }

    @Override
    public AnnotationBuilder newSilentAnnotation(HighlightSeverity severity) {
        return new Builder(severity, null);
    }

    @Override
    public Annotation createAnnotation(HighlightSeverity severity, TextRange range, String message) {
        // The tooltip here is the bare message, whereas the host's holder escapes the message and
        // wraps it in HTML for the tooltip.
        Annotation annotation = new Annotation(range.getStartOffset(), range.getEndOffset(), severity, message, message);
        add(annotation);
        return annotation;
    }

    private final class Builder implements AnnotationBuilder {
        private final HighlightSeverity severity;
        private final String message;
        private TextRange range;
        private TextAttributesKey key;
        private GutterIconRenderer renderer;
        private String tooltip;

        Builder(HighlightSeverity severity, String message) {
            this.severity = severity;
            this.message = message;
            this.tooltip = message;
        }

        @Override
        public AnnotationBuilder range(TextRange textRange) {
            range = textRange;
            return this;
        }

        @Override
        public AnnotationBuilder range(PsiElement psiElement) {
            return range(psiElement.getTextRange());
        }

        @Override
        public AnnotationBuilder range(ASTNode node) {
            return range(node.getTextRange());
        }

        @Override
        public AnnotationBuilder textAttributes(TextAttributesKey textAttributesKey) {
            key = textAttributesKey;
            return this;
        }

        @Override
        public AnnotationBuilder gutterIconRenderer(GutterIconRenderer gutterIconRenderer) {
            renderer = gutterIconRenderer;
            return this;
        }

        @Override
        public AnnotationBuilder tooltip(String text) {
            tooltip = text;
            return this;
        }

        private final java.util.List<com.intellij.codeInsight.intention.IntentionAction> fixes = new ArrayList<>();

        @Override
        public FixBuilder newFix(com.intellij.codeInsight.intention.IntentionAction fix) {
            return () -> {
                fixes.add(fix);
                return this;
            };
        }

        @Override
        public void create() {
            // Unlike the host, this does not check that the range lies inside the element being
            // annotated, and a second create() adds the annotation again instead of failing.
            TextRange target = range != null ? range : element.getTextRange();
            Annotation annotation = new Annotation(target.getStartOffset(), target.getEndOffset(), severity, message, tooltip);
            annotation.setTextAttributes(key);
            annotation.setGutterIconRenderer(renderer);
            fixes.forEach(annotation::registerFix);
            add(annotation);
        }
    }
}
