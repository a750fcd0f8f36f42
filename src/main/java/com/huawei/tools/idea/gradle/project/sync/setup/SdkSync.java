/*
 * At startup, registers itself as a Gradle sync listener on each non-default project. Then, each
 * time a sync starts, it re-checks the SDK path in that project's local.properties.
 */
package com.huawei.tools.idea.gradle.project.sync.setup;

import com.android.tools.idea.gradle.project.sync.GradleSyncListener;
import com.android.tools.idea.gradle.project.sync.GradleSyncState;
import com.huawei.tools.idea.gradle.parser.LocalProperties;
import com.huawei.tools.idea.utils.CommonProjectUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;

import org.jetbrains.annotations.NotNull;

/**
 * check sdk path properties when gradle sync starts on a non-default project
 */
public class SdkSync implements StartupActivity, GradleSyncListener {

    @Override
    public void syncStarted(@NotNull Project project) {
        LocalProperties localproperties = CommonProjectUtil.getProjectLocalProperties(project);
        CommonProjectUtil.checkSdkPathProperties(localproperties, project);
    }

    @Override
    public void runActivity(@NotNull Project project) {
        // The default project is the IDE's template project and never syncs, so no listener is
        // attached to it.
        if (project == null || project.isDefault()) {
            return;
        }
        // Ties this listener to the given project, so syncStarted receives only that project's
        // syncs.
        GradleSyncState.subscribe(project, this);
    }
}
