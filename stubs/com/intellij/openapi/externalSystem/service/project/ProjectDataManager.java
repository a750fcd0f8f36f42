// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.service.project;

import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.externalSystem.service.project.manage.AbstractProjectDataService;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * Imports an external project's data tree: each registered data service gets the nodes of its kind.
 */
public class ProjectDataManager {
    private static final ProjectDataManager INSTANCE = new ProjectDataManager();

    public static ProjectDataManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void importData(DataNode<?> node, Project project, boolean synchronous) {
        IdeModifiableModelsProvider modelsProvider = new IdeModifiableModelsProvider(project);
        Object data = node.getData();
        ProjectData projectData = data instanceof ProjectData ? (ProjectData) data : null;
        for (AbstractProjectDataService service : AbstractProjectDataService.EP_NAME.getExtensionList()) {
            List<DataNode<?>> nodes = new ArrayList<>();
            collect(node, service.getTargetDataKey(), nodes);
            if (!nodes.isEmpty()) {
                service.importData(nodes, projectData, project, modelsProvider);
            }
        }
        modelsProvider.commit();
    }

    private static void collect(DataNode<?> node, Object key, List<DataNode<?>> result) {
        if (key.equals(node.getKey())) {
            result.add(node);
        }
        for (DataNode<?> child : node.getChildren()) {
            collect(child, key, result);
        }
    }
}
