/*
 * During Gradle module sync, gives each non-root module exactly one Harmony facet, named Ohos, and
 * fills its configuration from the module's Gradle model. The setup stops early and leaves facets
 * untouched if the context is null, the project has no base path, or the module is the root.
 * Otherwise any existing Harmony facets are removed through the provider's modifiable facet model
 * before a new one is added. configureFacet then copies the Gradle path, external name and name
 * into a properties object and loads it as the facet's state.
 */
package com.huawei.tools.idea.gradle.project.sync.setup.module.idea;

import com.android.tools.idea.gradle.project.sync.ModuleSetupContext;
import com.android.tools.idea.gradle.project.sync.setup.Facets;
import com.android.tools.idea.gradle.project.sync.setup.module.ModuleSetupStep;
import com.huawei.common.ModuleUtil;
import com.huawei.tools.idea.facet.HarmonyConfigurationSetupStep;
import com.huawei.tools.idea.facet.HarmonyFacet;
import com.huawei.tools.idea.facet.HarmonyModuleProperties;
import com.huawei.tools.idea.gradle.project.sync.idea.data.model.OhosModule;
import com.intellij.facet.ModifiableFacetModel;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.module.Module;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Class set up module.
 *
 * @Description OhosModuleSetup set up the HarmonyFacet.
 */
public class OhosModuleSetup extends ModuleSetupStep<OhosModule> {
    @Override
    protected void doSetUpModule(@NotNull ModuleSetupContext context, @NotNull OhosModule ohosModel) {
        if (context == null) {
            return;
        }
        Module module = context.getModule();
        IdeModifiableModelsProvider modelsProvider = context.getIdeModelsProvider();

        String projectPath = module.getProject().getBasePath();
        // StringUtils.isEmpty is true for both null and "", so either stops setup.
        if (StringUtils.isEmpty(projectPath)) {
            return;
        }
        // The root module gets no facet.
        if (ModuleUtil.isRootModule(module)) {
            return;
        }
        ModifiableFacetModel modifiableFacetModel = modelsProvider.getModifiableFacetModel(module);
        // Removing first keeps repeated syncs from stacking Harmony facets; after this step the
        // module holds only the new one.
        Facets.removeAllFacets(modifiableFacetModel, HarmonyFacet.ID);
        HarmonyFacet facet = HarmonyConfigurationSetupStep.createAndAddFacet(module, "Ohos", modelsProvider);
        configureFacet(facet, ohosModel);
    }

    /**
     * Builds a new properties object each time, so loadState replaces the whole configuration
     * rather than merging with earlier values.
     */
    private void configureFacet(HarmonyFacet facet, OhosModule gradleModel) {
        HarmonyModuleProperties properties = new HarmonyModuleProperties();
        // A fixed text value, the same for every module.
        properties.setConfigurationProperty("This is option under configuration");
        properties.setGradleProjectPath(gradleModel.getGradlePath());
        properties.setModuleExternalName(gradleModel.getExternalName());
        properties.setModuleName(gradleModel.getName());
        facet.getConfiguration().loadState(properties);
    }

}
