// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.facet;

public interface FacetManagerListener {
    default void facetAdded(Facet facet) {
    }

    default void facetRemoved(Facet facet) {
    }

    default void facetConfigurationChanged(Facet facet) {
    }
}
