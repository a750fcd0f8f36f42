// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.api.dependencies;

import com.android.tools.idea.gradle.dsl.api.util.GradleDslModel;
import com.intellij.psi.PsiElement;

public interface DependencyModel extends GradleDslModel {
    String configurationName();

    void setConfigurationName(String newConfigurationName);

    PsiElement getPsiElement();
}
