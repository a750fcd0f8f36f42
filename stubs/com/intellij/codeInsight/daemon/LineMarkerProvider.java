// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;
import java.util.Collection;
import java.util.List;

/** Gives the gutter markers of PSI elements. */
public interface LineMarkerProvider {
    LineMarkerInfo<?> getLineMarkerInfo(PsiElement element);

    default void collectSlowLineMarkers(List<? extends PsiElement> elements, Collection<? super LineMarkerInfo<?>> result) {
    }
}
