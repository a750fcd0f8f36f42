// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.sync.setup;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetTypeId;
import com.intellij.facet.ModifiableFacetModel;

public class Facets {
    /**
     * Removes every facet of the type from the model.
     */
    public static <T extends Facet> void removeAllFacets(ModifiableFacetModel facetModel, FacetTypeId<T> typeId) {
        for (Facet facet : facetModel.getAllFacets()) {
            if (typeId.equals(facet.getTypeId())) {
                facetModel.removeFacet(facet);
            }
        }
    }
}
