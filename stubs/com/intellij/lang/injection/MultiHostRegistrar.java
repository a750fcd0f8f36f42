// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.injection;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiLanguageInjectionHost;

/** Takes what an injector injects: a language, then the places of hosts whose text makes the injected file. */
public interface MultiHostRegistrar {
    MultiHostRegistrar startInjecting(Language language);

    MultiHostRegistrar addPlace(String prefix, String suffix, PsiLanguageInjectionHost host, TextRange rangeInsideHost);

    void doneInjecting();
}
