// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.daemon;

import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;
import java.util.Collection;
import javax.swing.Icon;

/** A line marker whose targets also show in the related-items list. */
public class RelatedItemLineMarkerInfo<T extends PsiElement> extends LineMarkerInfo<T> {
    private final Collection<? extends GotoRelatedItem> targets;

    public RelatedItemLineMarkerInfo(T element, TextRange range, Icon icon, int updatePass, Function<? super T, String> tooltipProvider,
        GutterIconNavigationHandler<T> navigationHandler, GutterIconRenderer.Alignment alignment,
        Collection<? extends GotoRelatedItem> targets) {
        super(element, range, icon, updatePass, tooltipProvider, navigationHandler, alignment);
        this.targets = targets;
    }

    public Collection<? extends GotoRelatedItem> createGotoRelatedItems() {
        return targets;
    }
}
