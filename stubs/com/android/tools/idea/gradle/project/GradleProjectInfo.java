// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.io.File;

public class GradleProjectInfo {
    private static final Key<GradleProjectInfo> KEY = Key.create("GradleProjectInfo");

    private final Project project;
    private volatile boolean skipStartupActivity;

    private GradleProjectInfo(Project project) {
        this.project = project;
    }

    /**
     * In this stub the instance is kept in the project's user data, one per project; Android
     * Studio registers GradleProjectInfo as a project service instead.
     */
    public static GradleProjectInfo getInstance(Project project) {
        synchronized (KEY) {
            GradleProjectInfo info = project.getUserData(KEY);
            if (info == null) {
                info = new GradleProjectInfo(project);
                project.putUserData(KEY, info);
            }
            return info;
        }
    }

    /** Whether the project folder holds a Gradle build. */
    public boolean isBuildWithGradle() {
        String base = project.getBasePath();
        return base != null && (new File(base, "build.gradle").isFile() || new File(base, "settings.gradle").isFile());
    }

    /** The module in the context, else every module of the project. */
    public Module[] getModulesToBuildFromSelection(DataContext dataContext) {
        Module module = dataContext == null ? null : LangDataKeys.MODULE.getData(dataContext);
        return module != null ? new Module[] {module} : ModuleManager.getInstance(project).getModules();
    }

    public boolean isSkipStartupActivity() {
        return skipStartupActivity;
    }

    public void setSkipStartupActivity(boolean skipStartupActivity) {
        this.skipStartupActivity = skipStartupActivity;
    }
}
