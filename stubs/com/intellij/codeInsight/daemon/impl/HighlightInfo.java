// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

/** A highlighted range of a file with its kind and message. */
public class HighlightInfo {
    public final int startOffset;
    public final int endOffset;

    private final HighlightInfoType type;
    private final String description;
    private final TextAttributesKey textAttributesKey;

    private HighlightInfo(HighlightInfoType type, int startOffset, int endOffset, String description,
        TextAttributesKey textAttributesKey) {
        this.type = type;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.description = description;
        this.textAttributesKey = textAttributesKey;
    }

    public static Builder newHighlightInfo(HighlightInfoType type) {
        return new Builder(type);
    }

    public HighlightInfoType getType() {
        return type;
    }

    public HighlightSeverity getSeverity() {
        return type.getSeverity();
    }

    public String getDescription() {
        return description;
    }

    /**
     * Gives the plain description; the platform's tooltip from descriptionAndTooltip is that text
     * escaped and wrapped as HTML.
     */
    public String getToolTip() {
        return description;
    }

    public TextAttributesKey getTextAttributesKey() {
        return textAttributesKey;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    /** Builds a highlight: its range first, then its message and style. */
    public static final class Builder {
        private final HighlightInfoType type;
        private int start;
        private int end;
        private String description;
        private TextAttributesKey textAttributesKey;

        private Builder(HighlightInfoType type) {
            this.type = type;
        }

        public Builder range(int startOffset, int endOffset) {
            start = startOffset;
            end = endOffset;
            return this;
        }

        public Builder range(TextRange range) {
            return range(range.getStartOffset(), range.getEndOffset());
        }

        public Builder range(PsiElement element) {
            return range(element.getTextRange());
        }

        public Builder descriptionAndTooltip(String text) {
            description = text;
            return this;
        }

        public Builder textAttributes(TextAttributesKey key) {
            textAttributesKey = key;
            return this;
        }

        /**
         * Never null in this stub; the platform's create gives null when a highlight filter
         * rejects the info, so callers there must check.
         */
        public HighlightInfo create() {
            return new HighlightInfo(type, start, end, description, textAttributesKey);
        }
    }

    private String inspectionToolId;

    /** The inspection that made this highlight, or null for a syntax or annotator highlight. */
    public String getInspectionToolId() {
        return inspectionToolId;
    }

    public void setInspectionToolId(String inspectionToolId) {
        this.inspectionToolId = inspectionToolId;
    }
}
