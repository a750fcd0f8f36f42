// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.jps.model.java;

import org.jetbrains.jps.model.JpsElement;

public class JavaSourceRootProperties implements JpsElement {
    /**
     * Fixed once built here; the host's class also lets it be set.
     */
    private final String packagePrefix;
    private boolean forGeneratedSources;

    public JavaSourceRootProperties(String packagePrefix, boolean forGeneratedSources) {
        this.packagePrefix = packagePrefix;
        this.forGeneratedSources = forGeneratedSources;
    }

    public String getPackagePrefix() {
        return packagePrefix;
    }

    public boolean isForGeneratedSources() {
        return forGeneratedSources;
    }

    public void setForGeneratedSources(boolean forGeneratedSources) {
        this.forGeneratedSources = forGeneratedSources;
    }
}
