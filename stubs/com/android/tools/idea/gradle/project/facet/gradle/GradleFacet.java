// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.facet.gradle;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.facet.FacetTypeRegistry;
import com.intellij.openapi.module.Module;

/** Marks a module imported from Gradle. */
public class GradleFacet extends Facet<GradleFacetConfiguration> {
    /** The host registers this facet's type itself, so the id is known without the registry. */
    @Override
    public FacetTypeId getTypeId() {
        return TYPE_ID;
    }

    public static final FacetTypeId<GradleFacet> TYPE_ID = new FacetTypeId<>("android-gradle");

    public GradleFacet(Module module, String name, GradleFacetConfiguration configuration) {
        super(FacetTypeRegistry.getInstance().findFacetType(TYPE_ID), module, name, configuration, null);
    }

    public static GradleFacet getInstance(Module module) {
        return FacetManager.getInstance(module).getFacetByType(TYPE_ID);
    }

    public static boolean isAppliedTo(Module module) {
        return getInstance(module) != null;
    }
}
