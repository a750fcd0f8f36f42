/*
 * At startup, loads the local properties from the project's normalized base directory and passes
 * them to the npm config path check. Unlike the Node.js check, it does not require a Harmony
 * project.
 */
package com.huawei.tools.idea.gradle.project.sync.setup;

import com.huawei.tools.idea.gradle.parser.LocalProperties;
import com.huawei.tools.idea.utils.CommonProjectUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

/**
 * check npm config startup activity
 */
public class NpmConfigStartupActivity implements StartupActivity {
    private static final Logger LOGGER = Logger.getInstance(NpmConfigStartupActivity.class);

    @Override
    public void runActivity(Project project) {
        // A null project returns quietly here, unlike the sibling activities, which throw.
        if (project == null) {
            return;
        }
        String projectPath = project.getBasePath();
        if (StringUtil.isEmpty(projectPath)) {
            return;
        }
        // normalize() removes "." and ".." segments before the File is built.
        File projectFile = Paths.get(projectPath).normalize().toFile();
        LocalProperties localProperties = null;
        try {
            localProperties = new LocalProperties(projectFile);
        } catch (IOException exception) {
            // On a read failure the check still runs, with null properties.
            LOGGER.error(exception);
        }
        CommonProjectUtil.checkNpmConfigPath(localProperties);
    }
}
