// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

/**
 * Java code style; the stand-in has no Java resolver, so references stay as they are written.
 */
public class JavaCodeStyleManager {
    private static final JavaCodeStyleManager INSTANCE = new JavaCodeStyleManager();

    public static JavaCodeStyleManager getInstance(Project project) {
        return INSTANCE;
    }

    public PsiElement shortenClassReferences(PsiElement element) {
        return element;
    }
}
