// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.gradle.settings;

import com.intellij.openapi.externalSystem.settings.AbstractExternalSystemSettings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

/**
 * A project's Gradle settings and linked Gradle projects.
 */
public class GradleSettings extends AbstractExternalSystemSettings<GradleProjectSettings> {
    private static final Key<GradleSettings> KEY = Key.create("GradleSettings");

    private boolean myStoreProjectFilesExternally = true;

    public static GradleSettings getInstance(Project project) {
        synchronized (KEY) {
            GradleSettings settings = project.getUserData(KEY);
            if (settings == null) {
                settings = new GradleSettings();
                project.putUserData(KEY, settings);
            }
            return settings;
        }
    }

    /**
     * Only kept in a field here; in the host it decides whether project files are stored outside
     * the project folder.
     */
    public void setStoreProjectFilesExternally(boolean storeProjectFilesExternally) {
        myStoreProjectFilesExternally = storeProjectFilesExternally;
    }
}
