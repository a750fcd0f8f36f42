package com.huawei.harmony.project.setup.output;

import com.huawei.harmony.project.setup.util.ContentEntriesUtil;
import com.intellij.openapi.roots.CompilerModuleExtension;
import com.intellij.openapi.roots.ModifiableRootModel;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Points a module's compiler output at the folders the Gradle build writes its classes to.
 */
public class CompilerHarmonySettingsSetup {
    /**
     * Sets the module's own output folders; a missing test folder leaves the test output unset.
     */
    public void setOutputPaths(@NotNull ModifiableRootModel moduleModel, @Nullable File mainOutputPath,
                               @Nullable File testOutputPath) {
        CompilerModuleExtension compilerSettings = moduleModel.getModuleExtension(CompilerModuleExtension.class);
        compilerSettings.inheritCompilerOutputPath(false);
        if (mainOutputPath != null) {
            compilerSettings.setCompilerOutputPath(ContentEntriesUtil.pathToIdeaUrl(mainOutputPath));
        }
        if (testOutputPath != null) {
            compilerSettings.setCompilerOutputPathForTests(ContentEntriesUtil.pathToIdeaUrl(testOutputPath));
        }
    }
}
