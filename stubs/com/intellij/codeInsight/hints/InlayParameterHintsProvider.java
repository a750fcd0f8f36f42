// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.hints;

import com.intellij.psi.PsiElement;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** Gives the parameter-name hints of an element. */
public interface InlayParameterHintsProvider {
    List<InlayInfo> getParameterHints(PsiElement element);

    HintInfo getHintInfo(PsiElement element);

    Set<String> getDefaultBlackList();

    default List<Option> getSupportedOptions() {
        return Collections.emptyList();
    }
}
