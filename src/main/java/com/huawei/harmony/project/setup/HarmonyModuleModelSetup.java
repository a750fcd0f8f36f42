/*
 * Assembles the Harmony module setup from an ordered array of setup steps and passes that array to
 * BaseSetup. The no-argument constructor fixes the default order: dependencies, content roots,
 * facet, SDK, then compiler output. The second constructor passes any caller-chosen array through
 * unchanged.
 */
package com.huawei.harmony.project.setup;

import com.android.tools.idea.gradle.project.sync.setup.module.common.BaseSetup;
import com.huawei.harmony.project.model.HarmonyModuleModel;
import com.huawei.harmony.project.setup.content.ModuleRootsContentSetupStep;
import com.huawei.harmony.project.setup.dependency.DependenciesSetupStep;
import com.huawei.harmony.project.setup.facet.ModuleHarmonyFacetSetupStep;
import com.huawei.harmony.project.setup.output.CompilerHarmonyOutputModuleSetupStep;
import com.huawei.harmony.project.setup.sdk.ModuleSdkSetupStep;
import com.intellij.openapi.diagnostic.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * HarmonyModuleModelSetup的实现
 *
 */
public class HarmonyModuleModelSetup extends BaseSetup<HarmonyModuleSetupStep, HarmonyModuleModel> {

    @NotNull
    private static final Logger LOG = Logger.getInstance(HarmonyModuleModelSetup.class);

    /**
     * Default pipeline: dependencies come first and compiler output comes last, in the order the
     * array lists them.
     */
    public HarmonyModuleModelSetup() {
        this(new HarmonyModuleSetupStep[]{new DependenciesSetupStep(),
                new ModuleRootsContentSetupStep(),
                new ModuleHarmonyFacetSetupStep(),
                new ModuleSdkSetupStep(),
                new CompilerHarmonyOutputModuleSetupStep()});
    }

    /**
     * Lets callers supply their own step sequence, for example a subset of the steps.
     */
    public HarmonyModuleModelSetup(HarmonyModuleSetupStep[] harmonyModuleSetupSteps) {
        super(harmonyModuleSetupSteps);
    }
}
