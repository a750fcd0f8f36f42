// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.model;

public final class ProjectSystemId {
    private final String id;
    private final String readableName;

    /**
     * The readable name is the id as given here, whereas the host capitalises the lower-cased id.
     */
    public ProjectSystemId(String id) {
        this(id, id);
    }

    public ProjectSystemId(String id, String readableName) {
        this.id = id;
        this.readableName = readableName;
    }

    public String getId() {
        return id;
    }

    public String getReadableName() {
        return readableName;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ProjectSystemId && id.equals(((ProjectSystemId) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
