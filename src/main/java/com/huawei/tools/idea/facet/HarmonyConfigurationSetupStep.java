package com.huawei.tools.idea.facet;

import com.android.tools.idea.gradle.project.sync.setup.post.ModuleSetupStep;
import com.intellij.facet.FacetManager;
import com.intellij.facet.ModifiableFacetModel;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Setup module step.
 *
 */
public class HarmonyConfigurationSetupStep extends ModuleSetupStep {
    /**
     * Sets up module; nothing to do here.
     *
     * @param module module
     * @param indicator the progress indicator associated with execution of this synchronization step
     */
    @Override
    public void setUpModule(@NotNull Module module, @Nullable ProgressIndicator indicator) {
    }

    /**
     * getFacetType().get() throws NoSuchElementException if the "ohos" type is not registered as a
     * HarmonyFacetType. The facet is only added to the modifiable model and takes effect when the
     * caller commits it. modelsProvider must not be null.
     */
    public static HarmonyFacet createAndAddFacet(@NotNull Module module, @NotNull String name,
            IdeModifiableModelsProvider modelsProvider) {
        FacetManager facetManager = FacetManager.getInstance(module);
        HarmonyFacet facet =
                facetManager.createFacet(HarmonyFacet.getFacetType().get(), name, null);
        ModifiableFacetModel facetModel = modelsProvider.getModifiableFacetModel(module);
        facetModel.addFacet(facet);
        return facet;
    }
}
