// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.projectsystem;

import java.io.File;

/**
 * Where a module's files go, under a name.
 */
public final class NamedModuleTemplate {
    private final String myName;

    private final File myModuleRoot;

    public NamedModuleTemplate(String name, File moduleRoot) {
        myName = name;
        myModuleRoot = moduleRoot;
    }

    public String getName() {
        return myName;
    }

    public File getModuleRoot() {
        return myModuleRoot;
    }
}
