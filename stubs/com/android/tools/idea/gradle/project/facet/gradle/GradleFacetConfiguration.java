// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.facet.gradle;

import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.facet.ui.FacetValidatorsManager;

public class GradleFacetConfiguration implements FacetConfiguration {
    /** The module's Gradle path, such as ":entry". */
    public String GRADLE_PROJECT_PATH;

    @Override
    public FacetEditorTab[] createEditorTabs(FacetEditorContext editorContext, FacetValidatorsManager validatorsManager) {
        return new FacetEditorTab[0];
    }
}
