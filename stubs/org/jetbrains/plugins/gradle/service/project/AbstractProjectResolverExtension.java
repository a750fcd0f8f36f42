// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.gradle.service.project;

import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.project.ModuleData;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.extensions.ExtensionPointName;

import org.gradle.tooling.model.idea.IdeaModule;
import org.gradle.tooling.model.idea.IdeaProject;

/** Adds a plug-in's data to what a Gradle sync makes of the project and of each of its modules. */
public abstract class AbstractProjectResolverExtension {
    public static final ExtensionPointName<AbstractProjectResolverExtension> EP_NAME =
            ExtensionPointName.create("org.jetbrains.plugins.gradle.projectResolve");

    protected ProjectResolverContext resolverCtx;

    /** The next extension of the sync's chain; what an extension doesn't handle goes on to it. */
    protected AbstractProjectResolverExtension nextResolver;

    public void setNext(AbstractProjectResolverExtension next) {
        nextResolver = next;
    }

    public void setProjectResolverContext(ProjectResolverContext projectResolverContext) {
        resolverCtx = projectResolverContext;
    }

    public void populateProjectExtraModels(IdeaProject gradleProject, DataNode<ProjectData> ideProject) {
        if (nextResolver != null) {
            nextResolver.populateProjectExtraModels(gradleProject, ideProject);
        }
    }

    public void populateModuleExtraModels(IdeaModule gradleModule, DataNode<ModuleData> ideModule) {
        if (nextResolver != null) {
            nextResolver.populateModuleExtraModels(gradleModule, ideModule);
        }
    }
}
