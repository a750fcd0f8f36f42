// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.gradle.service.project;

import com.android.tools.idea.gradle.dsl.model.GradleSettingsModelImpl;
import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.ProjectKeys;
import com.intellij.openapi.externalSystem.model.project.ModuleData;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;

import org.gradle.plugins.ide.internal.tooling.idea.DefaultIdeaModule;
import org.gradle.plugins.ide.internal.tooling.idea.DefaultIdeaProject;
import org.gradle.plugins.ide.internal.tooling.model.DefaultGradleProject;
import org.gradle.tooling.internal.adapter.ProtocolToModelAdapter;
import org.gradle.tooling.internal.gradle.DefaultProjectIdentifier;
import org.gradle.tooling.model.idea.IdeaModule;
import org.gradle.tooling.model.idea.IdeaProject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Resolves a Gradle build into the IDE's data: a project node with a module node for each Gradle project, to which
 * the registered resolver extensions add their data. Gradle is not run here: the build's projects are its root and
 * the projects that settings.gradle includes, handed to the extensions as Gradle's IDEA model, through Gradle's own
 * model classes and adapter.
 */
public class GradleProjectResolver {
    public DataNode<ProjectData> resolveProjectInfo(Project project, String projectPath) {
        File rootDir = new File(projectPath);
        List<String> gradlePaths = new ArrayList<>();
        gradlePaths.add(":");
        gradlePaths.addAll(new GradleSettingsModelImpl(
                LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(rootDir, "settings.gradle")), project)
                .modulePaths());
        DefaultIdeaProject ideaProject = new DefaultIdeaProject().setName(project.getName());
        List<DefaultIdeaModule> modules = new ArrayList<>();
        for (String gradlePath : gradlePaths) {
            File dir = new File(rootDir, gradlePath.substring(1).replace(':', File.separatorChar));
            String name = gradlePath.equals(":") ? project.getName()
                    : gradlePath.substring(gradlePath.lastIndexOf(':') + 1);
            DefaultGradleProject gradleProject = new DefaultGradleProject().setName(name).setProjectDirectory(dir)
                    .setBuildDirectory(new File(dir, "build"));
            gradleProject.setProjectIdentifier(new DefaultProjectIdentifier(rootDir, gradlePath));
            modules.add(new DefaultIdeaModule().setName(name).setGradleProject(gradleProject).setParent(ideaProject));
        }
        ideaProject.setChildren(modules);
        IdeaProject gradleModel = new ProtocolToModelAdapter().adapt(IdeaProject.class, ideaProject);

        DataNode<ProjectData> projectNode = new DataNode<>(ProjectKeys.PROJECT,
                new ProjectData(project.getName(), rootDir.getPath()), null);
        // The extensions form a chain, each handing on to the next; the sync calls the first, and
        // the chain ends in a plain extension that adds nothing.
        List<AbstractProjectResolverExtension> extensions = AbstractProjectResolverExtension.EP_NAME.getExtensionList();
        ProjectResolverContext resolverContext = new ProjectResolverContext(rootDir);
        AbstractProjectResolverExtension chain = new AbstractProjectResolverExtension() { };
        for (int i = extensions.size() - 1; i >= 0; i--) {
            extensions.get(i).setProjectResolverContext(resolverContext);
            extensions.get(i).setNext(chain);
            chain = extensions.get(i);
        }
        chain.populateProjectExtraModels(gradleModel, projectNode);
        for (IdeaModule module : gradleModel.getModules()) {
            DataNode<ModuleData> moduleNode = projectNode.createChild(ProjectKeys.MODULE, new ModuleData(
                    module.getGradleProject().getPath(), module.getName(),
                    module.getGradleProject().getProjectDirectory().getPath()));
            chain.populateModuleExtraModels(module, moduleNode);
        }
        return projectNode;
    }
}
