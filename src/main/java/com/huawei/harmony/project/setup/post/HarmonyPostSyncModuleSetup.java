/*
 * After a module has been synced, asks the project's build variant view to refresh its contents so
 * its variant labels match the new sync result.
 */
package com.huawei.harmony.project.setup.post;

import com.android.tools.idea.gradle.project.sync.setup.post.ModuleSetupStep;
import com.huawei.hap.buildvariants.OhosBuildVariantView;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *  Harmony post-sync module setup step
 */
public class HarmonyPostSyncModuleSetup extends ModuleSetupStep {
    @Override
    public void setUpModule(@NotNull Module module, @Nullable ProgressIndicator progressIndicator) {
        // The module is annotated not-null, but a null value would make the call below fail.
        if (module == null) {
            return;
        }

        // 触发变体标签更新
        OhosBuildVariantView.getInstance(module.getProject()).updateContents();
    }
}
