/*
 * On project startup, makes sure a Harmony project's local.properties is in order. Non-Harmony
 * projects, and projects with no LocalProperties object, are left alone. If the properties file
 * exists, each path check runs against it; otherwise the file is created instead.
 */
package com.huawei.tools.idea.gradle.project.sync.setup;

import com.android.tools.idea.gradle.project.sync.GradleSyncListener;
import com.huawei.common.ProjectUtil;
import com.huawei.tools.idea.gradle.parser.LocalProperties;
import com.huawei.tools.idea.utils.CommonProjectUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * check sdk properties before start project, if local.properties file not exist, create it
 */
public class SdkStartupActivity implements StartupActivity, GradleSyncListener  {

    @Override
    public void runActivity(@NotNull Project project) {
        Objects.requireNonNull(project, "project should not be null");
        if (!ProjectUtil.isHarmonyProject(project)) {
            return;
        }
        LocalProperties localProperties = CommonProjectUtil.getProjectLocalProperties(project);
        if (localProperties == null) {
            return;
        }
        // isFile is false both when the file is missing and when the path names a directory, and
        // either case leads to creation.
        if (localProperties.getPropertiesFilePath().isFile()) {
            // The checks run in a fixed order: SDK, native, Node.js, npm, then npm config; the
            // last two take no project.
            CommonProjectUtil.checkSdkPathProperties(localProperties, project);
            CommonProjectUtil.checkNativePathProperties(localProperties, project);
            CommonProjectUtil.checkNodejsPath(localProperties, project);
            CommonProjectUtil.checkNpmPath(localProperties);
            CommonProjectUtil.checkNpmConfigPath(localProperties);
        } else {
            CommonProjectUtil.createLocalPropertiesForProject(localProperties, project);
        }
    }

}
