// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.android.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.facet.FacetTypeRegistry;
import com.intellij.openapi.module.Module;

public class AndroidFacet extends Facet<AndroidFacetConfiguration> {
    public static final FacetTypeId<AndroidFacet> ID = new FacetTypeId<>("android");
    public static final String NAME = "Android";

    public AndroidFacet(Module module, String name, AndroidFacetConfiguration configuration) {
        super(FacetTypeRegistry.getInstance().findFacetType(ID), module, name, configuration, null);
    }

    public static AndroidFacet getInstance(Module module) {
        return module == null ? null : FacetManager.getInstance(module).getFacetByType(ID);
    }
}
