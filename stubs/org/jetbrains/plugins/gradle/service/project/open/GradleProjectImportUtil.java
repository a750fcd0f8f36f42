// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.gradle.service.project.open;

import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;

import org.jetbrains.plugins.gradle.settings.GradleProjectSettings;
import org.jetbrains.plugins.gradle.settings.GradleSettings;

public class GradleProjectImportUtil {
    private static final String[] BUILD_FILES = {"build.gradle", "settings.gradle", "build.gradle.kts",
        "settings.gradle.kts"};

    /**
     * True for a Gradle build file, or a folder that holds one.
     */
    public static boolean canOpenGradleProject(VirtualFile file) {
        for (String buildFile : BUILD_FILES) {
            if (file.isDirectory() ? file.findChild(buildFile) != null : buildFile.equals(file.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The stand-in's Gradle settings need nothing set up.
     */
    public static void setupGradleSettings(GradleSettings settings) {
    }

    public static void setupGradleProjectSettings(GradleProjectSettings settings, Path projectDirectory) {
        settings.setExternalProjectPath(projectDirectory.toAbsolutePath().normalize().toString().replace('\\', '/'));
    }
}
