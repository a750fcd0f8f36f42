// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.sync;

import com.android.tools.idea.gradle.project.facet.gradle.GradleFacet;
import com.android.tools.idea.gradle.project.facet.gradle.GradleFacetConfiguration;
import com.android.tools.idea.gradle.project.facet.java.JavaFacet;
import com.android.tools.idea.gradle.project.facet.java.JavaFacetConfiguration;
import com.android.tools.idea.gradle.project.sync.setup.post.ModuleSetupStep;
import com.android.tools.idea.gradle.project.sync.setup.post.ProjectSetupStep;
import com.google.wireless.android.sdk.stats.GradleSyncStats;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.project.ModuleData;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId;
import com.intellij.openapi.externalSystem.service.project.ExternalProjectRefreshCallback;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.externalSystem.service.project.ProjectDataManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.project.Project;

import org.jetbrains.plugins.gradle.service.project.GradleProjectResolver;

import java.io.File;

/**
 * Syncs projects with their Gradle builds: the build is resolved into the IDE's data (the root and the projects
 * settings.gradle includes, with the registered resolver extensions' data), which is imported (new Gradle projects
 * become modules, the registered data services get their data), each Gradle module is marked as such, and the
 * registered post-sync module and project steps run.
 */
public class GradleSyncInvoker {
    private static final Logger LOG = Logger.getInstance(GradleSyncInvoker.class);

    private static final GradleSyncInvoker INSTANCE = new GradleSyncInvoker();

    public static GradleSyncInvoker getInstance() {
        return INSTANCE;
    }

    public void requestProjectSync(Project project, GradleSyncStats.Trigger trigger) {
        requestProjectSync(project, new Request(trigger));
    }

    public void requestProjectSync(Project project, Request request) {
        sync(project, project.getBasePath(), null);
    }

    /**
     * Syncs the build in the folder; the resolved data go to the callback, which imports them, or are imported here
     * when there is none.
     */
    public void sync(Project project, String projectPath, ExternalProjectRefreshCallback callback) {
        GradleSyncState state = GradleSyncState.getInstance(project);
        state.syncStarted();
        try {
            DataNode<ProjectData> projectNode = new GradleProjectResolver().resolveProjectInfo(project, projectPath);
            if (callback != null) {
                callback.onSuccess(new ExternalSystemTaskId(), projectNode);
            } else {
                ProjectDataManager.getInstance().importData(projectNode, project, true);
            }
            IdeModifiableModelsProvider models = new IdeModifiableModelsProvider(project);
            for (DataNode<?> node : projectNode.getChildren()) {
                if (node.getData() instanceof ModuleData) {
                    markGradleModule((ModuleData) node.getData(), models);
                }
            }
            models.commit();
            for (Module module : ModuleManager.getInstance(project).getModules()) {
                for (ModuleSetupStep step : ModuleSetupStep.EXTENSION_POINT_NAME.getExtensionList()) {
                    step.setUpModule(module, new EmptyProgressIndicator());
                }
            }
            for (ProjectSetupStep step : ProjectSetupStep.EXTENSION_POINT_NAME.getExtensionList()) {
                step.setUpProject(project);
            }
        } catch (RuntimeException e) {
            LOG.warn("Gradle sync failed: " + e.getMessage(), e);
            state.syncFailed(String.valueOf(e.getMessage()));
            return;
        }
        state.syncSucceeded();
    }

    /** The module of a Gradle project below the root gets the Gradle facet, with its path, and the Java facet. */
    private static void markGradleModule(ModuleData data, IdeModifiableModelsProvider models) {
        Module module = models.findIdeModule(data);
        if (module == null || GradleFacet.getInstance(module) != null || ":".equals(data.getId())) {
            return;
        }
        GradleFacetConfiguration gradle = new GradleFacetConfiguration();
        gradle.GRADLE_PROJECT_PATH = data.getId();
        models.getModifiableFacetModel(module).addFacet(new GradleFacet(module, "Android-Gradle", gradle));
        JavaFacetConfiguration java = new JavaFacetConfiguration();
        java.BUILD_FOLDER_PATH = new File(data.getLinkedExternalProjectPath(), "build").getPath();
        models.getModifiableFacetModel(module).addFacet(new JavaFacet(module, "Java-Gradle", java));
    }

    /**
     * What started a sync, and how it is to run.
     */
    public static class Request {
        public final GradleSyncStats.Trigger trigger;

        public boolean useCachedGradleModels = true;

        public Request(GradleSyncStats.Trigger trigger) {
            this.trigger = trigger;
        }
    }
}
