// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.api.GradleFileModel;
import com.android.tools.idea.gradle.dsl.parser.files.GradleDslFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

public abstract class GradleFileModelImpl implements GradleFileModel {
    protected GradleDslFile myGradleDslFile;

    public GradleFileModelImpl(GradleDslFile gradleDslFile) {
        myGradleDslFile = gradleDslFile;
    }

    @Override
    public PsiFile getPsiFile() {
        if (myGradleDslFile.getFile() == null) {
            return null;
        }
        return PsiManager.getInstance(myGradleDslFile.getProject()).findFile(myGradleDslFile.getFile());
    }

    @Override
    public void applyChanges() {
        myGradleDslFile.applyChanges();
    }
}
