// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.project;

import com.android.tools.idea.apk.ApkFacet;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.util.Arrays;

/** What kind of Android project a project is. */
public class AndroidProjectInfo {
    private final Project project;

    private AndroidProjectInfo(Project project) {
        this.project = project;
    }

    public static AndroidProjectInfo getInstance(Project project) {
        return new AndroidProjectInfo(project);
    }

    /** A project made by importing an APK: one of its modules has an APK facet. */
    public boolean isApkProject() {
        return Arrays.stream(ModuleManager.getInstance(project).getModules())
            .anyMatch(module -> ApkFacet.getInstance(module) != null);
    }
}
