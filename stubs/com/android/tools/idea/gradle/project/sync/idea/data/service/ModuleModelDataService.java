// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.sync.idea.data.service;

import com.android.tools.idea.gradle.project.model.ModuleModel;
import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.externalSystem.service.project.manage.AbstractProjectDataService;
import com.intellij.openapi.project.Project;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Imports per-module models, handing them over by module name. */
public abstract class ModuleModelDataService<T extends ModuleModel> extends AbstractProjectDataService<T, Void> {
    /**
     * Unlike the host's service, which returns early when nothing is imported and reports a thrown
     * error as a failed sync, this stub does neither.
     */
    @Override
    public void importData(Collection<DataNode<T>> toImport, ProjectData projectData, Project project,
            IdeModifiableModelsProvider modelsProvider) {
        Map<String, T> modelsByModuleName = new HashMap<>();
        for (DataNode<T> node : toImport) {
            modelsByModuleName.put(node.getData().getModuleName(), node.getData());
        }
        importData(toImport, project, modelsProvider, modelsByModuleName);
    }

    protected abstract void importData(Collection<DataNode<T>> toImport, Project project,
            IdeModifiableModelsProvider modelsProvider, Map<String, T> modelsByModuleName);
}
