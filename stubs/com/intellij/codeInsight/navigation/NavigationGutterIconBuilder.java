// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.navigation;

import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/** Builds a gutter icon that navigates to its targets. */
public class NavigationGutterIconBuilder<T> {
    private final Icon icon;
    private final List<T> targets = new ArrayList<>();
    private String tooltipText;

    protected NavigationGutterIconBuilder(Icon icon) {
        this.icon = icon;
    }

    public static NavigationGutterIconBuilder<PsiElement> create(Icon icon) {
        return new NavigationGutterIconBuilder<>(icon);
    }

    public NavigationGutterIconBuilder<T> setTarget(T target) {
        targets.clear();
        targets.add(target);
        return this;
    }

    public NavigationGutterIconBuilder<T> setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
        return this;
    }

    /** The marker on the element: a click goes to the first target. */
    public RelatedItemLineMarkerInfo<PsiElement> createLineMarkerInfo(PsiElement element) {
        List<GotoRelatedItem> items = new ArrayList<>();
        for (T target : targets) {
            // Targets that are not PSI elements are dropped in this stub, while the IDE's builder
            // can turn them into PSI elements through a converter it is given.
            if (target instanceof PsiElement) {
                items.add(new GotoRelatedItem((PsiElement) target));
            }
        }
        return new RelatedItemLineMarkerInfo<>(element, element.getTextRange(), icon, 0, e -> tooltipText,
            (event, e) -> items.stream().findFirst().ifPresent(GotoRelatedItem::navigate), GutterIconRenderer.Alignment.RIGHT,
            items);
    }
}
