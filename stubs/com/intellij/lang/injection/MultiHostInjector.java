// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.injection;

import com.intellij.psi.PsiElement;

import java.util.List;

/** Injects a language into elements of the kinds it names (extension point multiHostInjector). */
public interface MultiHostInjector {
    void getLanguagesToInject(MultiHostRegistrar registrar, PsiElement context);

    List<? extends Class<? extends PsiElement>> elementsToInjectIn();
}
