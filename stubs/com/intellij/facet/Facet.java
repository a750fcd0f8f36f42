// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.facet;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.UserDataHolderBase;

public class Facet<C extends FacetConfiguration> extends UserDataHolderBase implements Disposable {
    private final FacetType type;
    private final Module module;
    private final C configuration;
    private final Facet underlyingFacet;
    private String name;

    public Facet(FacetType facetType, Module module, String name, C configuration, Facet underlyingFacet) {
        this.type = facetType;
        this.module = module;
        this.name = name;
        this.configuration = configuration;
        this.underlyingFacet = underlyingFacet;
    }

    public FacetType getType() {
        return type;
    }

    public FacetTypeId getTypeId() {
        // A null type gives a null id in this stub, unlike the IDE's Facet, which reads the id
        // from its type without a null check.
        return type == null ? null : type.getId();
    }

    public Module getModule() {
        return module;
    }

    public C getConfiguration() {
        return configuration;
    }

    public Facet getUnderlyingFacet() {
        return underlyingFacet;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void dispose() {
    }

    @Override
    public String toString() {
        return name + " (" + module + ")";
    }
}
