// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide;

/**
 * The IDE's general settings; the default project folder is the system property
 * "idea.default.project.directory", unset by default.
 */
public class GeneralSettings {
    private static final GeneralSettings INSTANCE = new GeneralSettings();

    public static GeneralSettings getInstance() {
        return INSTANCE;
    }

    public String getDefaultProjectDirectory() {
        return System.getProperty("idea.default.project.directory", "");
    }
}
