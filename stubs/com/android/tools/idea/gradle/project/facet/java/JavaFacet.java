// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.facet.java;

import com.android.tools.idea.gradle.util.BuildMode;
import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.facet.FacetTypeRegistry;
import com.intellij.openapi.module.Module;

/** Marks a Java module imported from Gradle. */
public class JavaFacet extends Facet<JavaFacetConfiguration> {
    /** The host registers this facet's type itself, so the id is known without the registry. */
    @Override
    public FacetTypeId getTypeId() {
        return TYPE_ID;
    }

    public static final FacetTypeId<JavaFacet> TYPE_ID = new FacetTypeId<>("java-gradle");

    public JavaFacet(Module module, String name, JavaFacetConfiguration configuration) {
        super(FacetTypeRegistry.getInstance().findFacetType(TYPE_ID), module, name, configuration, null);
    }

    public static JavaFacet getInstance(Module module) {
        return FacetManager.getInstance(module).getFacetByType(TYPE_ID);
    }

    /** The Gradle task that builds the module in the given mode, or null when there is none. */
    public String getGradleTaskName(BuildMode buildMode) {
        switch (buildMode) {
            case ASSEMBLE:
                return "assemble";
            case COMPILE_JAVA:
                return "compileJava";
            default:
                return null;
        }
    }
}
