// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.facet.java;

import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.facet.ui.FacetValidatorsManager;

public class JavaFacetConfiguration implements FacetConfiguration {
    public String BUILD_FOLDER_PATH;
    public boolean BUILDABLE;

    @Override
    public FacetEditorTab[] createEditorTabs(FacetEditorContext editorContext, FacetValidatorsManager validatorsManager) {
        return new FacetEditorTab[0];
    }
}
