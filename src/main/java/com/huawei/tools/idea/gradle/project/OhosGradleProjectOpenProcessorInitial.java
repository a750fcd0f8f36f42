/*
 * Removes the platform's stock Gradle project-open processor from the ProjectOpenProcessor
 * extension point when run, so that other registered processors handle Gradle folders.
 */
package com.huawei.tools.idea.gradle.project;

import com.intellij.projectImport.ProjectOpenProcessor;

import org.jetbrains.plugins.gradle.service.project.open.GradleProjectOpenProcessor;

/**
 * 移除原生gradle的工程打开器，改用自己的工程打开方式
 */
public class OhosGradleProjectOpenProcessorInitial implements Runnable {
    @Override
    public void run() {
        ProjectOpenProcessor.EXTENSION_POINT_NAME.getPoint().unregisterExtension(GradleProjectOpenProcessor.class);
    }
}
