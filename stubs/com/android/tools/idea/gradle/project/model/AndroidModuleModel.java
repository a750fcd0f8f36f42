// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.model;

import com.android.builder.model.TestOptions;
import com.android.builder.model.Variant;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Key;

import org.jetbrains.android.facet.AndroidFacet;

/** The Android Gradle model of a module, kept with its Android facet; HarmonyOS modules have none. */
public class AndroidModuleModel implements ModuleModel {
    public static final Key<AndroidModuleModel> KEY = Key.create("AndroidModuleModel");

    private final String moduleName;
    private final Variant selectedVariant;
    private final TestOptions.Execution testExecutionStrategy;

    public AndroidModuleModel(String moduleName, Variant selectedVariant, TestOptions.Execution testExecutionStrategy) {
        this.moduleName = moduleName;
        this.selectedVariant = selectedVariant;
        this.testExecutionStrategy = testExecutionStrategy;
    }

    public static AndroidModuleModel get(AndroidFacet facet) {
        return facet == null ? null : facet.getUserData(KEY);
    }

    public static AndroidModuleModel get(Module module) {
        return get(AndroidFacet.getInstance(module));
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    public Variant getSelectedVariant() {
        return selectedVariant;
    }

    public TestOptions.Execution getTestExecutionStrategy() {
        return testExecutionStrategy;
    }

    /** The source sets of the selected variant; the Gradle model of this host carries none. */
    public java.util.List<com.android.builder.model.SourceProvider> getActiveSourceProviders() {
        return java.util.Collections.emptyList();
    }
}
