// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.service.project;

import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.ProjectKeys;
import com.intellij.openapi.externalSystem.model.project.ModuleData;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.externalSystem.service.project.manage.AbstractProjectDataService;
import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Imports an external project's data tree: the modules of its module nodes that the project lacks are made, then
 * each registered data service gets the nodes of its kind, lighter kinds first.
 */
public class ProjectDataManager {
    private static final ProjectDataManager INSTANCE = new ProjectDataManager();

    public static ProjectDataManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void importData(DataNode<?> node, Project project, boolean synchronous) {
        // Unlike the host, where a data service for module nodes makes the modules, this stub
        // makes each missing module itself before any service runs: a Java module whose .iml file
        // lies in the linked external project folder and is named after the module.
        List<DataNode<?>> moduleNodes = new ArrayList<>();
        collect(node, ProjectKeys.MODULE, moduleNodes);
        ModifiableModuleModel modules = ModuleManager.getInstance(project).getModifiableModel();
        for (DataNode<?> moduleNode : moduleNodes) {
            ModuleData data = (ModuleData) moduleNode.getData();
            if (ModuleManager.getInstance(project).findModuleByName(data.getExternalName()) == null) {
                modules.newModule(new File(data.getLinkedExternalProjectPath(), data.getExternalName() + ".iml").getPath(),
                        "JAVA_MODULE");
            }
        }
        modules.commit();

        IdeModifiableModelsProvider modelsProvider = new IdeModifiableModelsProvider(project);
        Object data = node.getData();
        ProjectData projectData = data instanceof ProjectData ? (ProjectData) data : null;
        List<AbstractProjectDataService> services = new ArrayList<>(AbstractProjectDataService.EP_NAME.getExtensionList());
        services.sort(Comparator.comparingInt(service -> service.getTargetDataKey().getProcessingWeight()));
        for (AbstractProjectDataService service : services) {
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
