// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;
import javax.swing.Icon;

/** A gutter icon for a range of a file, with its tooltip and what a click does. */
public class LineMarkerInfo<T extends PsiElement> {
    /**
     * Held as is here; the platform keeps a smart pointer, so its getElement can give null after
     * edits.
     */
    private final T element;

    private final TextRange range;

    private final Icon icon;

    private final int updatePass;

    private final Function<? super T, String> tooltipProvider;

    private final GutterIconNavigationHandler<T> navigationHandler;

    private final GutterIconRenderer.Alignment alignment;

    private AnAction navigateAction;

    public LineMarkerInfo(T element, TextRange range, Icon icon, int updatePass, Function<? super T, String> tooltipProvider,
        GutterIconNavigationHandler<T> navigationHandler, GutterIconRenderer.Alignment alignment) {
        this.element = element;
        this.range = range;
        this.icon = icon;
        this.updatePass = updatePass;
        this.tooltipProvider = tooltipProvider;
        this.navigationHandler = navigationHandler;
        this.alignment = alignment;
    }

    public T getElement() {
        return element;
    }

    public TextRange getRange() {
        return range;
    }

    public int getStartOffset() {
        return range.getStartOffset();
    }

    public int getEndOffset() {
        return range.getEndOffset();
    }

    public Icon getIcon() {
        return icon;
    }

    public int getUpdatePass() {
        return updatePass;
    }

    public String getLineMarkerTooltip() {
        // The platform also gives null once the element is invalid; this stub still calls the
        // provider.
        return tooltipProvider == null || element == null ? null : tooltipProvider.fun(element);
    }

    public GutterIconNavigationHandler<T> getNavigationHandler() {
        return navigationHandler;
    }

    public GutterIconRenderer.Alignment getAlignment() {
        return alignment;
    }

    public AnAction getNavigateAction() {
        return navigateAction;
    }

    public void setNavigateAction(AnAction navigateAction) {
        this.navigateAction = navigateAction;
    }
}
