// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Key;

import java.util.Collection;

/** The native (NDK) Gradle model of a module, kept with the module; HarmonyOS modules have none. */
public class NdkModuleModel {
    public static final Key<NdkModuleModel> KEY = Key.create("NdkModuleModel");

    private final Collection<NdkVariant> variants;

    public NdkModuleModel(Collection<NdkVariant> variants) {
        this.variants = variants;
    }

    public static NdkModuleModel get(Module module) {
        return module == null ? null : module.getUserData(KEY);
    }

    public Collection<NdkVariant> getVariants() {
        return variants;
    }
}
