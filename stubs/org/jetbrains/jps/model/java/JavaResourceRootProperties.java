// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.jps.model.java;

import org.jetbrains.jps.model.JpsElement;

public class JavaResourceRootProperties implements JpsElement {
    /**
     * Fixed once built here; the host's class also lets it be set.
     */
    private final String relativeOutputPath;
    private boolean forGeneratedSources;

    public JavaResourceRootProperties(String relativeOutputPath, boolean forGeneratedSources) {
        this.relativeOutputPath = relativeOutputPath;
        this.forGeneratedSources = forGeneratedSources;
    }

    public String getRelativeOutputPath() {
        return relativeOutputPath;
    }

    public boolean isForGeneratedSources() {
        return forGeneratedSources;
    }

    public void setForGeneratedSources(boolean forGeneratedSources) {
        this.forGeneratedSources = forGeneratedSources;
    }
}
