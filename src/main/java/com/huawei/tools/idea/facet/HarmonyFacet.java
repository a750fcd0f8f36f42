/*
 * Defines the facet attached to Harmony modules, together with lookups for its registered type and
 * for a module's instance. The constructor and createAndAddFacet both require the type registered
 * under the "ohos" ID to be a HarmonyFacetType.
 */
package com.huawei.tools.idea.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.facet.FacetTypeRegistry;
import com.intellij.openapi.module.Module;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Harmony facet.
 *
 */
public class HarmonyFacet extends Facet<HarmonyFacetConfiguration> {
    /**
     * facet id
     */
    public static final FacetTypeId<HarmonyFacet> ID = new FacetTypeId<>("ohos");

    /**
     * HarmonyFacet
     *
     * @param module module
     * @param name name
     * @param configuration configuration
     */
    public HarmonyFacet(@NotNull Module module, @NotNull String name,
            @NotNull HarmonyFacetConfiguration configuration) {
        // get() on an empty Optional throws NoSuchElementException, so construction fails when no
        // HarmonyFacetType is registered under ID; the final null means the facet has no
        // underlying facet.
        super(getFacetType().get(), module, name, configuration, null);
    }

    /**
     * getInstance
     *
     * @param module module
     * @return HarmonyFacet instance
     */
    @Nullable
    public static HarmonyFacet getInstance(@NotNull Module module) {
        // Returns null when the module has no facet of this type.
        return FacetManager.getInstance(module).getFacetByType(ID);
    }

    /**
     * getFacetType
     *
     * @return  HarmonyFacetType
     */
    public static Optional<HarmonyFacetType> getFacetType() {
        // Narrowing with instanceof makes both an unregistered ID and a type of another class
        // yield an empty Optional instead of a ClassCastException.
        FacetType facetType = FacetTypeRegistry.getInstance().findFacetType(ID);
        if (facetType instanceof HarmonyFacetType) {
            return Optional.of((HarmonyFacetType)facetType);
        }
        return Optional.empty();
    }
}
