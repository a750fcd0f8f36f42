/*
 * Holds the facet's persisted JpsHarmonyModuleProperties and provides no settings UI.
 */
package com.huawei.harmony.project.model.facet;

import com.huawei.harmony.project.common.JpsHarmonyModuleProperties;
import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.openapi.components.PersistentStateComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * HarmonyFacetConfiguration类实现了FacetConfiguration, PersistentStateComponent<..>接口，用于持久化构建模块需要的状态信息.
 * 重写的getState(),loadState一起使用时，可以实现状态对象的持久化.
 */
public class HarmonyFacetConfiguration implements FacetConfiguration, PersistentStateComponent<JpsHarmonyModuleProperties> {
    /**
     * A default instance means getState returns a non-null object even before loadState runs.
     * loadState replaces this reference outright, so the object it receives becomes the live
     * state.
     */
    private JpsHarmonyModuleProperties properties = new JpsHarmonyModuleProperties();

    /**
     * 该Facet不提供编辑页，返回空数组.
     */
    @Override
    public FacetEditorTab[] createEditorTabs(FacetEditorContext facetEditorContext, FacetValidatorsManager facetValidatorsManager) {
        // A zero-length array makes the facet settings page show no tabs.
        return new FacetEditorTab[0];
    }

    /**
     * 当需要获取 JpsHarmonyModuleProperties对象 的状态时，调用该函数.
     */
    @Nullable
    @Override
    public JpsHarmonyModuleProperties getState() {
        // The field itself is returned, not a copy, so edits made through
        // HarmonyFacet.getFacetProperties go straight into the state that gets saved.
        return properties;
    }

    /**
     * 当状态载入或者恢复时，调用该函数，保存传入的状态对象.
     */
    @Override
    public void loadState(@NotNull JpsHarmonyModuleProperties jpsHarmonyModuleProperties) {
        this.properties = jpsHarmonyModuleProperties;
    }
}
