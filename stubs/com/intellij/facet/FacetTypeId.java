// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.facet;

public class FacetTypeId<F extends Facet> {
    private final String debugName;

    public FacetTypeId(String debugName) {
        this.debugName = debugName;
    }

    @Override
    public String toString() {
        return debugName;
    }
}
