// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.facet;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;

import javax.swing.Icon;

public abstract class FacetType<F extends Facet, C extends FacetConfiguration> {
    public static final ExtensionPointName<FacetType> EP_NAME = ExtensionPointName.create("com.intellij.facetType");

    private final FacetTypeId<F> id;
    private final String stringId;
    private final String presentableName;

    public FacetType(FacetTypeId<F> id, String stringId, String presentableName) {
        this.id = id;
        this.stringId = stringId;
        this.presentableName = presentableName;
    }

    public final FacetTypeId<F> getId() {
        return id;
    }

    public final String getStringId() {
        return stringId;
    }

    public String getPresentableName() {
        return presentableName;
    }

    public Icon getIcon() {
        return null;
    }

    public abstract C createDefaultConfiguration();

    public abstract F createFacet(Module module, String name, C configuration, Facet underlyingFacet);

    public abstract boolean isSuitableModuleType(ModuleType moduleType);
}
