// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.android.facet;

import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.facet.ui.FacetValidatorsManager;

public class AndroidFacetConfiguration implements FacetConfiguration {
    public static final int PROJECT_TYPE_APP = 0;

    private int projectType = PROJECT_TYPE_APP;

    public int getProjectType() {
        return projectType;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    @Override
    public FacetEditorTab[] createEditorTabs(FacetEditorContext editorContext, FacetValidatorsManager validatorsManager) {
        // This stub gives no editor tabs; the host's Android facet shows its own settings tab.
        return new FacetEditorTab[0];
    }

    public boolean isAppProject() {
        return projectType == PROJECT_TYPE_APP;
    }
}
