// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.annotation;

import com.intellij.openapi.editor.colors.TextAttributesKey;

/** A message on a range of a file, with its severity and its text style. */
public class Annotation {
    private final int startOffset;
    private final int endOffset;
    private final HighlightSeverity severity;
    private final String message;
    private final String tooltip;
    private TextAttributesKey textAttributes;
    private com.intellij.openapi.editor.markup.GutterIconRenderer gutterIconRenderer;

    public Annotation(int startOffset, int endOffset, HighlightSeverity severity, String message, String tooltip) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.severity = severity;
        this.message = message;
        this.tooltip = tooltip;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public HighlightSeverity getSeverity() {
        return severity;
    }

    public String getMessage() {
        return message;
    }

    public String getTooltip() {
        return tooltip;
    }

    public TextAttributesKey getTextAttributes() {
        return textAttributes;
    }

    public void setTextAttributes(TextAttributesKey textAttributes) {
        this.textAttributes = textAttributes;
    }

    public com.intellij.openapi.editor.markup.GutterIconRenderer getGutterIconRenderer() {
        return gutterIconRenderer;
    }

    public void setGutterIconRenderer(com.intellij.openapi.editor.markup.GutterIconRenderer gutterIconRenderer) {
        this.gutterIconRenderer = gutterIconRenderer;
    }

    private final java.util.List<com.intellij.codeInsight.intention.IntentionAction> quickFixes =
        new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Offers the fix for this annotation's problem. */
    public void registerFix(com.intellij.codeInsight.intention.IntentionAction fix) {
        quickFixes.add(fix);
    }

    /**
     * In this stub the list is never null and holds the bare fixes, unlike the platform's
     * Annotation, which gives null until a fix is registered and keeps each fix together with its
     * range.
     */
    public java.util.List<com.intellij.codeInsight.intention.IntentionAction> getQuickFixes() {
        return quickFixes;
    }
}
