// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInspection.ex;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

/** Runs inspections over code; the stand-in has no clean-up inspections to apply. */
public class GlobalInspectionContextBase {
    /** Applies the clean-up inspections to the elements, then runs what is handed over. */
    public static void cleanupElements(Project project, Runnable runnable, PsiElement... scope) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
