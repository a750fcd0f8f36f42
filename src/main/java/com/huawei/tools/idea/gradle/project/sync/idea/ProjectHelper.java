package com.huawei.tools.idea.gradle.project.sync.idea;

import com.huawei.tools.idea.gradle.project.ZidaneProjectInfo;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

/**
 * Names of synced modules.
 */
public final class ProjectHelper {
    private ProjectHelper() {
    }

    /**
     * The module's name in Gradle, the last part of its Gradle path; its IDE name where it has none.
     */
    @NotNull
    public static String getModuleName(@NotNull Module module) {
        String gradlePath = ZidaneProjectInfo.getInstance(module.getProject()).getGradlePath(module);
        if (gradlePath == null || gradlePath.replace(":", "").isEmpty()) {
            return module.getName();
        }
        return gradlePath.substring(gradlePath.lastIndexOf(':') + 1);
    }
}
