/*
 * At startup, for a Harmony project with a base path, loads the local properties from the project
 * directory and hands them, with the project, to the Node.js path check in CommonProjectUtil.
 */
package com.huawei.tools.idea.gradle.project.sync.setup;

import com.huawei.common.ProjectUtil;
import com.huawei.tools.idea.gradle.parser.LocalProperties;
import com.huawei.tools.idea.utils.CommonProjectUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Check nodejs startup activity
 */
public class NodeJsStartupActivity implements StartupActivity {
    private static final Logger LOGGER = Logger.getInstance(NodeJsStartupActivity.class);

    @Override
    public void runActivity(@NotNull Project project) {
        Objects.requireNonNull(project, "project should not be null");
        String projectPath = project.getBasePath();
        // A null or empty base path, or a project that is not a Harmony project, means no check
        // runs.
        if (StringUtil.isEmpty(projectPath) || !ProjectUtil.isHarmonyProject(project)) {
            return;
        }
        File projectFile = new File(projectPath);
        LocalProperties localProperties = null;
        try {
            localProperties = new LocalProperties(projectFile);
        } catch (IOException exception) {
            // A failed read is only logged, and the check below still runs with null properties.
            LOGGER.error(exception);
        }
        CommonProjectUtil.checkNodejsPath(localProperties, project);
    }
}
