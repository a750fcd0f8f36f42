/*
 * Attaches Harmony data to a module as a facet. The facet carries the persisted
 * JpsHarmonyModuleProperties through its configuration, and a HarmonyModuleModel that is kept only
 * in memory. Both getInstance lookups match facets by ID: one reads the module's live
 * FacetManager, the other reads the modifiable facet model that an import is building. The
 * constructor fetches its type from FacetTypeRegistry by the same ID, so HarmonyFacetType must be
 * registered before any facet is created. setModel stores the model and then notifies listeners on
 * the module's message bus.
 */
package com.huawei.harmony.project.model.facet;

import com.huawei.harmony.project.common.JpsHarmonyModuleProperties;
import com.huawei.harmony.project.model.HarmonyModuleModel;
import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetManagerListener;
import com.intellij.facet.FacetTypeId;
import com.intellij.facet.FacetTypeRegistry;
import com.intellij.facet.ModifiableFacetModel;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonyFacet extends Facet<HarmonyFacetConfiguration> {

    /**
     * This key is shared by getFacetType and both getInstance lookups. HarmonyFacetType hands the
     * same object to its super constructor, which is what links the registry entry to this class.
     */
    public static final FacetTypeId<HarmonyFacet> ID = new FacetTypeId<>("harmony");

    /**
     * Reuses the type id string, and HarmonyFacetType passes it as the presentable name.
     */
    public static final String NAME = HarmonyFacetType.TYPE_ID;

    /**
     * This field is not part of the configuration state that HarmonyFacetConfiguration persists,
     * so it is never written out with the facet.
     */
    private HarmonyModuleModel harmonyModuleModel;

    public HarmonyFacet(@NotNull Module module,
                        @NotNull String name,
                        @NotNull HarmonyFacetConfiguration configuration) {
        // The trailing null means the facet has no underlying facet.
        super(getFacetType(), module, name, configuration, null);
    }

    /**
     * 从Module中获取ID为ID(HarmonyFacet.ID)的Facet对象.
     *
     * @param module 待获取的构建模块
     * @return HarmonyFacet对象，如果该module已释放或不存在ID为ID的Facet时，则返回null 值
     */
    @Nullable
    public static HarmonyFacet getInstance(@NotNull Module module) {
        // Checking disposal first means a disposed module yields null without its FacetManager
        // being asked.
        if (module.isDisposed()) {
            return null;
        }
        return FacetManager.getInstance(module).getFacetByType(ID);
    }

    /**
     * 从 FacetModel中获取ID为ID(HarmonyFacet.ID)的Facet对象.
     *
     * @param modelsProvider   modeProvider
     * @param module module to find ID为ID(HarmonyFacet.ID)的Facet对象
     * @return HarmonyFacet对象，如果不存在FacetModel或对应的Facet时，则返回null 值
     */
    @Nullable
    public static HarmonyFacet getInstance(@NotNull Module module,
                                           @NotNull IdeModifiableModelsProvider modelsProvider) {

        // This reads the provider's modifiable model, so facets added earlier in the same import
        // are found here but not through FacetManager.
        ModifiableFacetModel model = modelsProvider.getModifiableFacetModel(module);
        if (model == null) {
            return null;
        } else {
            return model.getFacetByType(ID);
        }
    }

    /**
     * 从FacetTypeRegistry中获取已注册的 HarmonyFacetType 对象.
     * 参见{@linkplain HarmonyFacetType} .
     *
     * @return 已注册的 HarmonyFacetType 对象.
     */
    @NotNull
    public static HarmonyFacetType getFacetType() {
        // The cast holds because HarmonyFacetType registers under this same ID.
        return (HarmonyFacetType) FacetTypeRegistry.getInstance().findFacetType(ID);
    }

    /**
     * 获取HarmonyFacet中的 {@link JpsHarmonyModuleProperties} 对象.
     *
     * @return JpsHarmonyModuleProperties 对象，即配置的状态对象.
     */
    public JpsHarmonyModuleProperties getFacetProperties() {
        final JpsHarmonyModuleProperties state = getConfiguration().getState();
        // The configuration starts with a new properties object and loadState takes a @NotNull
        // argument, so the assertion only guards against a null state slipping in elsewhere.
        assert state != null;
        return state;
    }

    /**
     * 设置该Module对应的 {@link HarmonyModuleModel}，并通知Facet配置已变更.
     *
     * @param model HarmonyModuleModel 对象
     */
    public void setModel(@Nullable HarmonyModuleModel model) {
        harmonyModuleModel = model;
        // syncPublisher delivers the event to FACETS_TOPIC subscribers before setModel returns, so
        // listeners can already read the new model.
        getModule().getMessageBus().syncPublisher(FacetManager.FACETS_TOPIC).facetConfigurationChanged(this);
    }

    /**
     * 获取HarmonyFacet 中的 {@link HarmonyModuleModel} 对象.
     *
     * @return HarmonyModuleModel 对象，未设置时为null.
     */
    public HarmonyModuleModel getHarmonyModuleModel() {
        return harmonyModuleModel;
    }
}
