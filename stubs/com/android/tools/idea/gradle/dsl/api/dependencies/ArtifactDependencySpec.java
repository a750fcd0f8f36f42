// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.api.dependencies;

/** The group, name and version of an artifact, written "group:name:version". */
public final class ArtifactDependencySpec {
    private final String name;
    private final String group;
    private final String version;

    private ArtifactDependencySpec(String name, String group, String version) {
        this.name = name;
        this.group = group;
        this.version = version;
    }

    public static ArtifactDependencySpec create(String name, String group, String version) {
        return new ArtifactDependencySpec(name, group, version);
    }

    /** Reads "group:name[:version]", or null when the notation has fewer parts. */
    public static ArtifactDependencySpec create(String notation) {
        String[] parts = notation.split(":");
        if (parts.length < 2) {
            return null;
        }
        return new ArtifactDependencySpec(parts[1], parts[0], parts.length > 2 ? parts[2] : null);
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public String getVersion() {
        return version;
    }

    public String compactNotation() {
        return group + ":" + name + (version == null ? "" : ":" + version);
    }
}
