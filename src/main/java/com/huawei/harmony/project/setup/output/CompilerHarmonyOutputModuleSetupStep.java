/*
 * Points the module's compiler output paths at the selected variant's output folder, and at the
 * unit-test variant's folder when there is one. Returning true from invokeOnBuildVariantChange
 * makes the step run again after a variant switch, so the paths follow the new selection.
 */
package com.huawei.harmony.project.setup.output;

import com.android.tools.idea.gradle.project.sync.ModuleSetupContext;
import com.huawei.harmony.project.gradle.model.IdeVariant;
import com.huawei.harmony.project.model.HarmonyModuleModel;
import com.huawei.harmony.project.setup.HarmonyModuleSetupStep;
import com.intellij.openapi.roots.ModifiableRootModel;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * IDEA编译输出模块设置步骤
 */
public class CompilerHarmonyOutputModuleSetupStep extends HarmonyModuleSetupStep {
    private final CompilerHarmonySettingsSetup myCompilerHarmonySettingsSetup = new CompilerHarmonySettingsSetup();

    @Override
    protected void doSetUpModule(@NotNull ModuleSetupContext moduleSetupContext, @NotNull HarmonyModuleModel harmonyModuleModel) {
        IdeVariant ideSelectedVariant = harmonyModuleModel.getSelectedVariant();
        File mainClassesFolder = ideSelectedVariant.getMainHarmonyArtifacts().getOutputFolders();
        IdeVariant ideSelectedTestVariant = harmonyModuleModel.getSelectedTestVariant("_unitTest_");
        // When no variant matches the "_unitTest_" lookup, a null test folder is passed on to
        // setOutputPaths.
        File testClassesFolder = ideSelectedTestVariant == null ? null
            : ideSelectedTestVariant.getMainHarmonyArtifacts().getOutputFolders();
        ModifiableRootModel rootModel = moduleSetupContext.getModifiableRootModel();
        myCompilerHarmonySettingsSetup.setOutputPaths(rootModel, mainClassesFolder, testClassesFolder);
    }

    @Override
    public boolean invokeOnBuildVariantChange() {
        return true;
    }
}
