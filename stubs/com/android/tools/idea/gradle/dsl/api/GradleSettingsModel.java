// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.api;

import java.util.List;

public interface GradleSettingsModel extends GradleFileModel {
    List<String> modulePaths();

    void removeModulePath(String modulePath);
}
