// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.facet;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Key;
import com.intellij.util.messages.Topic;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The facets of a module. */
public class FacetManager {
    public static final Topic<FacetManagerListener> FACETS_TOPIC = Topic.create("facet changes", FacetManagerListener.class);

    private static final Key<FacetManager> KEY = Key.create("FacetManager");

    private final Module module;
    private final List<Facet> facets = new CopyOnWriteArrayList<>();

    private FacetManager(Module module) {
        this.module = module;
    }

    public static FacetManager getInstance(Module module) {
        synchronized (KEY) {
            FacetManager manager = module.getUserData(KEY);
            if (manager == null) {
                manager = new FacetManager(module);
                module.putUserData(KEY, manager);
            }
            return manager;
        }
    }

    public Facet[] getAllFacets() {
        return facets.toArray(new Facet[0]);
    }

    @SuppressWarnings("unchecked")
    public <F extends Facet> F getFacetByType(FacetTypeId<F> typeId) {
        for (Facet facet : facets) {
            if (facet.getTypeId() == typeId) {
                return (F) facet;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <F extends Facet, C extends FacetConfiguration> F createFacet(FacetType<F, C> type, String name, Facet underlying) {
        return type.createFacet(module, name, type.createDefaultConfiguration(), underlying);
    }

    public ModifiableFacetModel createModifiableModel() {
        return new ModifiableFacetModel(this);
    }

    void add(Facet facet) {
        facets.add(facet);
        module.getMessageBus().syncPublisher(FACETS_TOPIC).facetAdded(facet);
    }

    void remove(Facet facet) {
        if (facets.remove(facet)) {
            module.getMessageBus().syncPublisher(FACETS_TOPIC).facetRemoved(facet);
        }
    }
}
