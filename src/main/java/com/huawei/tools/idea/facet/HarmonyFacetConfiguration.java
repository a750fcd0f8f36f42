/*
 * Keeps the "ohos" facet's module properties as its persisted state: the platform saves what
 * getState returns and hands saved values back through loadState.
 */
package com.huawei.tools.idea.facet;

import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.openapi.components.PersistentStateComponent;

import org.jetbrains.annotations.NotNull;

/**
 * The "ohos" facet's settings: the module's Gradle properties.
 */
public class HarmonyFacetConfiguration implements FacetConfiguration, PersistentStateComponent<HarmonyModuleProperties> {
    private HarmonyModuleProperties myProperties = new HarmonyModuleProperties();

    @Override
    public FacetEditorTab[] createEditorTabs(FacetEditorContext editorContext, FacetValidatorsManager validatorsManager) {
        // No tabs, so the facet has no settings page of its own.
        return new FacetEditorTab[0];
    }

    @NotNull
    @Override
    public HarmonyModuleProperties getState() {
        // The live object is returned, so changes made to it are what gets saved.
        return myProperties;
    }

    @Override
    public void loadState(@NotNull HarmonyModuleProperties properties) {
        // Replaces the object; references taken from getState earlier no longer see new values.
        myProperties = properties;
    }
}
