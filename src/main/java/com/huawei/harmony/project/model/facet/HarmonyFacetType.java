/*
 * Defines the facet type the platform uses to build HarmonyFacet instances under the "harmony" id.
 * Each new facet gets a fresh HarmonyFacetConfiguration, and the type is offered only for Java
 * modules.
 */
package com.huawei.harmony.project.model.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetType;
import com.intellij.openapi.module.JavaModuleType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 构建模块facet 类型可以理解为模块的一个抽象“属性”.
 * 每个module构建时，都会attach一个或多个 FacetConfiguration.
 */
public class HarmonyFacetType extends FacetType<HarmonyFacet, HarmonyFacetConfiguration> {

    /**
     * This string is both the type id and, through HarmonyFacet.NAME, the presentable name.
     */
    public static final String TYPE_ID = "harmony";

    public HarmonyFacetType() {
        // Passing HarmonyFacet.ID here lets HarmonyFacet.getFacetType and getInstance find this
        // type and its facets by the same key.
        super(HarmonyFacet.ID, TYPE_ID, HarmonyFacet.NAME);
    }

    /**
     * 创建FacetType的默认配置.
     *
     * @return HarmonyFacetConfiguration，构建模块的配置，用于序列化和加载数据.
     */
    @Override
    public HarmonyFacetConfiguration createDefaultConfiguration() {
        return new HarmonyFacetConfiguration();
    }

    /**
     * 重写FacetType的createFacet 方法创建构建模块的 Facet 对象.
     *
     * @param module                    module
     * @param name                      name
     * @param harmonyFacetConfiguration the configuration of {@link HarmonyFacet}
     * @param facet                     facet
     * @return HarmonyFacet对象
     */
    @Override
    public HarmonyFacet createFacet(@NotNull Module module, String name,
                                    @NotNull HarmonyFacetConfiguration harmonyFacetConfiguration, @Nullable Facet facet) {
        // The facet argument is not passed on, so every facet built here has no underlying facet.
        return new HarmonyFacet(module, name, harmonyFacetConfiguration);
    }

    /**
     * 重写FacetType的isSuitableModuleType 来设置适用的moduleType，此处仅适用于JavaModuleType.
     */
    @Override
    public boolean isSuitableModuleType(ModuleType moduleType) {
        // Because the test uses instanceof, subclasses of JavaModuleType also qualify.
        return moduleType instanceof JavaModuleType;
    }
}
