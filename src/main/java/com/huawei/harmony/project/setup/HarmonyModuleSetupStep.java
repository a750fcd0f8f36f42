/*
 * Gives every Harmony module setup step a common base typed to HarmonyModuleModel.
 */
package com.huawei.harmony.project.setup;

import com.android.tools.idea.gradle.project.sync.setup.module.ModuleSetupStep;
import com.huawei.harmony.project.model.HarmonyModuleModel;

public abstract class HarmonyModuleSetupStep extends ModuleSetupStep<HarmonyModuleModel> {
}
