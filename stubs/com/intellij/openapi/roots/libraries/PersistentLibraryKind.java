// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots.libraries;

/** A kind of library, told apart by its id. */
public class PersistentLibraryKind<P> {
    private final String kindId;

    public PersistentLibraryKind(String kindId) {
        this.kindId = kindId;
    }

    public String getKindId() {
        return kindId;
    }

    @Override
    public String toString() {
        return kindId;
    }
}
