/*
 * Builds paths inside a module's build directory. The directory is read once from the module's
 * HarmonyModuleModel at construction and joined with fixed folder names from PathConstants and, in
 * most methods, a variant name. The methods only format strings; they neither check nor create the
 * folders.
 */
package com.huawei.tools.idea.common.path;

import com.huawei.harmony.project.model.HarmonyModuleModel;
import com.intellij.openapi.module.Module;

import java.nio.file.Paths;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Build directory information
 */
public class BuildPathInfo {

    @NotNull
    private final Module module;
    @NotNull
    private HarmonyModuleModel harmonyModuleModel;
    @NotNull
    private final String moduleBuildFolder;

    public BuildPathInfo(@NotNull Module module) {
        this.module = module;
        // Throws NullPointerException when the module has no HarmonyModuleModel, so construct this
        // only for Harmony modules.
        this.harmonyModuleModel = Objects.requireNonNull(HarmonyModuleModel.get(module));
        // Cached here, so later changes to the model's build directory are not reflected in the
        // returned paths.
        this.moduleBuildFolder = harmonyModuleModel.getModuleBuildDir();
    }

    public String getResourceTableFolder() {
        // Gives <build>/generated/source/r/classes, with no variant component.
        return Paths.get(moduleBuildFolder, PathConstants.GENERATED, PathConstants.SOURCE, PathConstants.R, PathConstants.CLASSES).toString();
    }

    public String getJavacCompiledClassesFolder(@NotNull String variantName) {
        return Paths.get(moduleBuildFolder, PathConstants.INTERMEDIATES, PathConstants.JAVAC, variantName).toString();
    }

    public String getResDirWithDeviceType(@NotNull String variantName, @NotNull String deviceType) {
        // For variant "debug" and device type "phone", gives
        // <build>/intermediates/res/debug/phone.
        return Paths.get(getResDir(variantName), deviceType).toString();
    }

    public String getResDir(@NotNull String variantName) {
        return Paths.get(moduleBuildFolder, PathConstants.INTERMEDIATES, PathConstants.RES, variantName).toString();
    }

    public String getHapOutputDir(@NotNull String variantName) {
        // Gives <build>/outputs/hap/<variant>.
        return Paths.get(moduleBuildFolder, PathConstants.OUTPUTS, PathConstants.HAP, variantName).toString();
    }

    public String getJsManifest(@NotNull String variantName) {
        // A file entry inside the variant's res folder, for example
        // <build>/intermediates/res/debug/jsManifest.
        return Paths.get(getResDir(variantName), PathConstants.JS_MANIFEST).toString();
    }
}
