// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.facet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Changes to a module's facets, applied on commit. */
public class ModifiableFacetModel {
    private final FacetManager manager;
    private final List<Facet> added = new ArrayList<>();
    private final List<Facet> removed = new ArrayList<>();

    ModifiableFacetModel(FacetManager manager) {
        this.manager = manager;
    }

    public Facet[] getAllFacets() {
        List<Facet> result = new ArrayList<>(Arrays.asList(manager.getAllFacets()));
        result.removeAll(removed);
        result.addAll(added);
        return result.toArray(new Facet[0]);
    }

    @SuppressWarnings("unchecked")
    public <F extends Facet> F getFacetByType(FacetTypeId<F> typeId) {
        for (Facet facet : getAllFacets()) {
            if (facet.getTypeId() == typeId) {
                return (F) facet;
            }
        }
        return null;
    }

    public void addFacet(Facet facet) {
        added.add(facet);
    }

    public void removeFacet(Facet facet) {
        if (!added.remove(facet)) {
            removed.add(facet);
        }
    }

    public void commit() {
        for (Facet facet : removed) {
            manager.remove(facet);
        }
        for (Facet facet : added) {
            manager.add(facet);
        }
        added.clear();
        removed.clear();
    }
}
