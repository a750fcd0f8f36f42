/*
 * Each hook first passes the call down the resolver chain and then adds its own children to the
 * data node. A module counts as HarmonyOS only when the resolver context holds a HarmonyProject
 * extra model for it. The project hook adds at most one HarmonyAppProjectModel, built from the
 * project data and the root ExternalProject, however many such modules there are. The module hook
 * adds two children to each such module.
 */
package com.huawei.harmony.project.model;

import com.huawei.harmony.project.common.HarmonyProjectKeys;
import com.huawei.ohos.zbuild.model.HarmonyProject;
import com.huawei.tools.idea.gradle.project.sync.idea.data.model.OhosModule;
import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.project.ModuleData;
import com.intellij.openapi.externalSystem.model.project.ProjectData;

import java.io.File;

import org.gradle.tooling.model.GradleProject;
import org.gradle.tooling.model.idea.IdeaModule;
import org.gradle.tooling.model.idea.IdeaProject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.gradle.model.ExternalProject;
import org.jetbrains.plugins.gradle.service.project.AbstractProjectResolverExtension;

/**
 * Turns the models that the ohos Gradle plug-in hands to a sync into the project's data: each module that applies
 * the plug-in gets its HarmonyModuleModel and OhosModule, and a project with such modules its HarmonyAppProjectModel.
 */
public class HarmonyProjectResolverExtension extends AbstractProjectResolverExtension {
    @Override
    public void populateProjectExtraModels(@NotNull IdeaProject gradleProject,
        @NotNull DataNode<ProjectData> ideProject) {
        // Delegating first lets the other extensions in the chain populate the project before the
        // HarmonyOS model is added.
        nextResolver.populateProjectExtraModels(gradleProject, ideProject);
        for (IdeaModule module : gradleProject.getModules()) {
            // One module with the HarmonyProject model is enough to give the whole project its
            // model.
            if (resolverCtx.getExtraProject(module, HarmonyProject.class) != null) {
                ProjectData projectData = ideProject.getData();
                ideProject.createChild(HarmonyProjectKeys.HARMONY_APP_PROJECT_MODEL, HarmonyAppProjectModel.create(
                    projectData.getExternalName(), new File(projectData.getLinkedExternalProjectPath()),
                    resolverCtx.getExtraProject(ExternalProject.class)));
                // Stopping at the first match keeps the project node from getting a second
                // HarmonyAppProjectModel child.
                return;
            }
        }
    }

    @Override
    public void populateModuleExtraModels(@NotNull IdeaModule gradleModule, @NotNull DataNode<ModuleData> ideModule) {
        nextResolver.populateModuleExtraModels(gradleModule, ideModule);
        HarmonyProject harmonyProject = resolverCtx.getExtraProject(gradleModule, HarmonyProject.class);
        // Modules without the HarmonyProject model keep only what the chain added.
        if (harmonyProject == null) {
            return;
        }
        GradleProject gradleProject = gradleModule.getGradleProject();
        String moduleName = ideModule.getData().getExternalName();
        ideModule.createChild(HarmonyProjectKeys.HARMONY_MODULE_MODEL,
            HarmonyModuleModel.create(moduleName, gradleProject.getProjectDirectory(), harmonyProject));
        // The external name is passed as both the first and third OhosModule argument, and the
        // Gradle path, such as ":entry", as the second.
        ideModule.createChild(OhosModule.KEY, new OhosModule(moduleName, gradleProject.getPath(), moduleName));
    }
}
