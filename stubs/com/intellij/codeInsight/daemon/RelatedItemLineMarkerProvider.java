// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;
import java.util.Collection;
import java.util.List;

/** A line-marker provider whose markers lead to related items; they are collected per element. */
public abstract class RelatedItemLineMarkerProvider implements LineMarkerProvider {
    @Override
    public LineMarkerInfo<?> getLineMarkerInfo(PsiElement element) {
        return null;
    }

    @Override
    public void collectSlowLineMarkers(List<? extends PsiElement> elements, Collection<? super LineMarkerInfo<?>> result) {
        for (PsiElement element : elements) {
            collectNavigationMarkers(element, result);
        }
    }

    protected void collectNavigationMarkers(PsiElement element, Collection<? super RelatedItemLineMarkerInfo<?>> result) {
    }
}
