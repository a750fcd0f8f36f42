// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.api;

import com.intellij.psi.PsiFile;

public interface GradleFileModel {
    PsiFile getPsiFile();

    void applyChanges();
}
