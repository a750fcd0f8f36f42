// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.extensions;

import java.nio.file.Path;

/** A plug-in as the host knows it. */
public class PluginDescriptor {
    public String getName() {
        return null;
    }

    /** The plug-in's folder; the stand-in loads the plug-in from the class path, so it has none. */
    public Path getPluginPath() {
        return null;
    }
}
