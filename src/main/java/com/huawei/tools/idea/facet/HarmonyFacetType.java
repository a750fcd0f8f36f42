/*
 * Registers the "ohos" facet: its id, its default configuration and how a facet is made for a
 * module; only Java modules can take it.
 */
package com.huawei.tools.idea.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetType;
import com.intellij.openapi.module.JavaModuleType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The "ohos" facet's type: the facet that a synced module's Gradle data gives.
 */
public class HarmonyFacetType extends FacetType<HarmonyFacet, HarmonyFacetConfiguration> {
    /**
     * The string id under which facets of this type are saved and found.
     */
    public static final String TYPE_ID = "ohos";

    public HarmonyFacetType() {
        super(HarmonyFacet.ID, TYPE_ID, "Ohos");
    }

    @Override
    public HarmonyFacetConfiguration createDefaultConfiguration() {
        return new HarmonyFacetConfiguration();
    }

    @Override
    public HarmonyFacet createFacet(@NotNull Module module, String name,
        @NotNull HarmonyFacetConfiguration configuration, @Nullable Facet underlyingFacet) {
        // Any underlying facet is ignored; the facet hangs directly off the module.
        return new HarmonyFacet(module, name, configuration);
    }

    @Override
    public boolean isSuitableModuleType(ModuleType moduleType) {
        // Other module types are refused.
        return moduleType instanceof JavaModuleType;
    }
}
