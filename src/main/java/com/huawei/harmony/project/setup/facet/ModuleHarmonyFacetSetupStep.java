/*
 * Gives each synced module a Harmony facet and copies the selected build variant's settings into
 * that facet's stored properties. doSetUpModule passes the context's module and models provider to
 * setupModule, which finds the facet or creates one. configureFacet then re-applies the variant
 * name stored in the facet, if the model still has it, and attaches the model. syncSelectedVariant
 * runs last and writes the final selection's name, task names and configuration values back into
 * the facet properties. Because of this order, a user's earlier variant choice survives a re-sync.
 */
package com.huawei.harmony.project.setup.facet;

import com.android.tools.idea.gradle.project.sync.ModuleSetupContext;
import com.huawei.harmony.project.common.JpsHarmonyModuleProperties;
import com.huawei.harmony.project.gradle.model.IdeVariant;
import com.huawei.harmony.project.model.HarmonyModuleModel;
import com.huawei.harmony.project.model.facet.HarmonyFacet;
import com.huawei.harmony.project.model.facet.HarmonyFacetType;
import com.huawei.harmony.project.setup.HarmonyModuleSetupStep;
import com.intellij.facet.ModifiableFacetModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

/**
 * IDEA Facet模块设置步骤
 */
public class ModuleHarmonyFacetSetupStep extends HarmonyModuleSetupStep {
    @NotNull
    private static final Logger LOG = Logger.getInstance(ModuleHarmonyFacetSetupStep.class);

    @Override
    protected void doSetUpModule(@NotNull ModuleSetupContext context, @NotNull HarmonyModuleModel harmonyModuleModel) {
        setupModule(context.getModule(), harmonyModuleModel, context.getIdeModelsProvider());
    }

    /**
     * 模块设置
     *
     * @param module 模块
     * @param harmonyModuleModel harmonyModuleModel model
     * @param modelsProvider modelsProvider
     */
    public void setupModule(Module module, HarmonyModuleModel harmonyModuleModel,
        IdeModifiableModelsProvider modelsProvider) {
        // Without a modifiable facet model nothing is created or configured, and the module model
        // is not attached to any facet.
        ModifiableFacetModel model = modelsProvider.getModifiableFacetModel(module);
        if (model == null) {
            return;
        }
        HarmonyFacet harmonyFacet = model.getFacetByType(HarmonyFacet.ID);
        // Only the first sync of a module reaches createAndAddFacet; later syncs reuse the stored
        // facet and its properties.
        if (harmonyFacet == null) {
            harmonyFacet = createAndAddFacet(module, modelsProvider);
        }
        configureFacet(harmonyFacet, harmonyModuleModel);
    }

    /**
     * facet配置
     *
     * @param harmonyFacet facet
     * @param harmonyModuleModel harmonyModuleModel model
     */
    private void configureFacet(HarmonyFacet harmonyFacet, HarmonyModuleModel harmonyModuleModel) {
        JpsHarmonyModuleProperties properties = harmonyFacet.getFacetProperties();
        String facetSelectedVariant = properties.SELECTED_BUILD_VARIANT;
        // Null or empty means no earlier choice was stored, so the model keeps its own selection.
        // For example, stored "debug" with variants {"debug","release"} selects debug, while a
        // stored "old" that is no longer listed is ignored and later overwritten.
        if (facetSelectedVariant != null && !"".equals(facetSelectedVariant)) {
            if (harmonyModuleModel.getVariantNames().contains(facetSelectedVariant)) {
                harmonyModuleModel.setSelectedVariantName(facetSelectedVariant);
            }
        }
        harmonyFacet.setModel(harmonyModuleModel);
        // This runs after the selection is settled, so the properties describe the variant the
        // model actually uses.
        syncSelectedVariant(harmonyFacet, harmonyModuleModel);
    }

    /**
     * 当前选中的变体
     *
     * @param harmonyFacet facet
     * @param harmonyModuleModel harmonyModuleModel model
     */
    private void syncSelectedVariant(HarmonyFacet harmonyFacet, HarmonyModuleModel harmonyModuleModel) {
        JpsHarmonyModuleProperties state = harmonyFacet.getFacetProperties();
        IdeVariant ideSelectedVariant = harmonyModuleModel.getSelectedVariant();
        state.SELECTED_BUILD_VARIANT = ideSelectedVariant.getName();
        state.ASSEMBLE_TASK_NAME = ideSelectedVariant.getMainHarmonyArtifacts().getAssembleTaskName();
        state.GENERATE_RESOURCES_TASK_NAME =
            ideSelectedVariant.getMainHarmonyArtifacts().getGenerateResourcesTaskName();
        // Each remaining property is read from the variant's facet configuration map, using the
        // property's own name as the key.
        state.MODULE_TYPE = ideSelectedVariant.getVariantFacetConfigurationMap().get("MODULE_TYPE");
        state.DEBUGGABLE = ideSelectedVariant.getVariantFacetConfigurationMap().get("DEBUGGABLE");
        state.PREVIEW_EXECUTE_TASK_NAME =
            ideSelectedVariant.getVariantFacetConfigurationMap().get("PREVIEW_EXECUTE_TASK_NAME");
        state.HAP_OUTPUT_FOLDER_PATH = ideSelectedVariant.getVariantFacetConfigurationMap().get("HAP_OUTPUT_FOLDER_PATH");
        state.JS_MANIFEST_PATH = ideSelectedVariant.getVariantFacetConfigurationMap().get("JS_MANIFEST_PATH");
        state.JS_SOURCE_DIR_PATH = ideSelectedVariant.getVariantFacetConfigurationMap().get("JS_SOURCE_DIR_PATH");
        state.SUPERVISUAL_SOURCE_DIR_PATH =
            ideSelectedVariant.getVariantFacetConfigurationMap().get("SUPERVISUAL_SOURCE_DIR_PATH");
        state.MERGE_JS_SRC = ideSelectedVariant.getVariantFacetConfigurationMap().get("MERGE_JS_SRC");
    }

    /**
     * 创建并添加Facet
     *
     * @param module 模块
     * @param ideModelsProvider ideModelsProvider
     * @return HarmonyFacet
     */
    private static HarmonyFacet createAndAddFacet(@NotNull Module module,
        @NotNull IdeModifiableModelsProvider ideModelsProvider) {
        // If no facet model is returned, the new facet is still returned and configured but is not
        // added to the module.
        ModifiableFacetModel model = ideModelsProvider.getModifiableFacetModel(module);
        HarmonyFacetType facetType = HarmonyFacet.getFacetType();
        HarmonyFacet facet =
            facetType.createFacet(module, "harmony", facetType.createDefaultConfiguration(), null);
        if (model != null) {
            model.addFacet(facet);
        }
        return facet;
    }
}
