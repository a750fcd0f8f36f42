// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A project's roots; here its SDK.
 */
public class ProjectRootManager {
    private static final Map<Project, ProjectRootManager> INSTANCES = new WeakHashMap<>();

    private Sdk myProjectSdk;

    public static synchronized ProjectRootManager getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, key -> new ProjectRootManager());
    }

    public Sdk getProjectSdk() {
        return myProjectSdk;
    }

    public void setProjectSdk(Sdk sdk) {
        myProjectSdk = sdk;
    }
}
