// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiElement;
import java.awt.Color;

/** Where a handler draws one item of the hint; the text and its marked part are kept. */
public class ParameterInfoUIContext {
    private final PsiElement parameterOwner;

    private final int currentParameterIndex;

    private boolean uiComponentEnabled = true;

    private String text;

    private int highlightStartOffset;

    private int highlightEndOffset;

    private boolean disabled;

    public ParameterInfoUIContext(PsiElement parameterOwner, int currentParameterIndex) {
        this.parameterOwner = parameterOwner;
        this.currentParameterIndex = currentParameterIndex;
    }

    public PsiElement getParameterOwner() {
        return parameterOwner;
    }

    public int getCurrentParameterIndex() {
        return currentParameterIndex;
    }

    public void setUIComponentEnabled(boolean enabled) {
        uiComponentEnabled = enabled;
    }

    public boolean isUIComponentEnabled() {
        return uiComponentEnabled;
    }

    public Color getDefaultParameterColor() {
        return new Color(0xF7F7F7);
    }

    /** Keeps the item's text with its marked part; returns the text. */
    public String setupUIComponentPresentation(String text, int highlightStartOffset, int highlightEndOffset, boolean isDisabled,
        boolean strikeout, boolean isDisabledBeforeHighlight, Color background) {
        this.text = text;
        this.highlightStartOffset = highlightStartOffset;
        this.highlightEndOffset = highlightEndOffset;
        this.disabled = isDisabled;
        return text;
    }

    public String getText() {
        return text;
    }

    public int getHighlightStartOffset() {
        return highlightStartOffset;
    }

    public int getHighlightEndOffset() {
        return highlightEndOffset;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
