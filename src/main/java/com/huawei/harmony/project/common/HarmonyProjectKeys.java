/*
 * Defines the external-system data keys under which Harmony module and app-project models are
 * stored, with processing weights that place them after library dependency data.
 */
package com.huawei.harmony.project.common;

import com.huawei.harmony.project.model.HarmonyAppProjectModel;
import com.huawei.harmony.project.model.HarmonyModuleModel;
import com.intellij.openapi.externalSystem.model.Key;
import com.intellij.openapi.externalSystem.model.ProjectKeys;

import org.jetbrains.annotations.NotNull;

/**
 * HarmonyProjectKeys
 */
public final class HarmonyProjectKeys {
    /**
     * saving the HarmonyModuleModel
     */
    @NotNull
    public static final Key<HarmonyModuleModel> HARMONY_MODULE_MODEL = Key.create(HarmonyModuleModel.class,
        ProjectKeys.LIBRARY_DEPENDENCY.getProcessingWeight() + 600);
    /**
     * Weight is one above the module-model key, so app-project data is processed right after
     * module data.
     */
    @NotNull
    public static final Key<HarmonyAppProjectModel> HARMONY_APP_PROJECT_MODEL =
        Key.create(HarmonyAppProjectModel.class, HARMONY_MODULE_MODEL.getProcessingWeight() + 1);

    private HarmonyProjectKeys() {
    }
}
