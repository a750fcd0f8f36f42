/*
 * Holds what the IDE knows about one Harmony module: its name, root directory, a converted project
 * model and the name of the selected build variant. create converts the Gradle-side HarmonyProject
 * into an IdeHarmonyProject and selects its default variant. The other methods read variants,
 * flavors, build types and the build folder from that model. Only the selected variant name can
 * change after construction, and only to a name the model lists; get(Module) reaches the instance
 * through the module's HarmonyFacet.
 */
package com.huawei.harmony.project.model;

import com.android.tools.idea.gradle.project.model.ModuleModel;
import com.google.common.annotations.VisibleForTesting;
import com.huawei.harmony.project.gradle.model.IdeHarmonyProject;
import com.huawei.harmony.project.gradle.model.IdeVariant;
import com.huawei.harmony.project.gradle.model.impl.IdeHarmonyProjectImpl;
import com.huawei.harmony.project.gradle.model.impl.IdeVariantImpl;
import com.huawei.harmony.project.model.facet.HarmonyFacet;
import com.huawei.ohos.zbuild.model.BuildTypeContainer;
import com.huawei.ohos.zbuild.model.HarmonyProject;
import com.huawei.ohos.zbuild.model.VariantFlavorContainer;
import com.huawei.ohos.zbuild.model.VariantModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.pom.java.LanguageLevel;
import com.intellij.serialization.PropertyMapping;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.gradle.api.JavaVersion;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A class for storing module related information.
 *
 * It is responsible for creating and storing information about 'IdeHarmonyProject'.
 */
public class HarmonyModuleModel implements ModuleModel, Serializable {
    private static final Logger LOGGER = Logger.getInstance(HarmonyModuleModel.class);

    private static final long serialVersionUID = 4L;
    /**
     * Fixed at Java 1.8; getLanguageLevel takes its result from this constant, not from the
     * module.
     */
    private static final JavaVersion JAVA_VERSION = JavaVersion.VERSION_1_8;

    @NotNull
    private final String moduleName;

    @NotNull
    private final File moduleRootDirPath;

    @NotNull
    private final IdeHarmonyProject harmonyProject;

    /**
     * The one mutable field; setSelectedVariantName guards it, and the lookups for the selected
     * main and test variants are keyed on it.
     */
    @NotNull
    private String selectedVariantName;

    private HarmonyModuleModel harmonyModuleModel;

    @PropertyMapping({"moduleName", "moduleRootDirPath", "harmonyProject", "selectedVariantName"})
    @VisibleForTesting
    HarmonyModuleModel(@NotNull String moduleName, @NotNull File moduleRootDirPath,
                       @NotNull IdeHarmonyProject harmonyProject, @NotNull String selectedVariantName) {
        this.moduleName = moduleName;
        this.moduleRootDirPath = moduleRootDirPath;
        this.harmonyProject = harmonyProject;
        this.selectedVariantName = selectedVariantName;
    }

    /**
     * Creates a {@link HarmonyModuleModel} instance.
     *
     * @param moduleName the module name of harmonyProject.
     * @param moduleRootDirPath the module root path of harmonyProject.
     * @param harmonyProject the harmony project to collect data.
     * @return a {@link HarmonyModuleModel} object with module information,
     * with the default variant name of harmonyProject selected.
     */
    public static HarmonyModuleModel create(@NotNull String moduleName, @NotNull File moduleRootDirPath,
            @NotNull HarmonyProject harmonyProject) {
        IdeHarmonyProject ideHarmonyProject = IdeHarmonyProjectImpl.create(harmonyProject);
        return new HarmonyModuleModel(moduleName, moduleRootDirPath, ideHarmonyProject, harmonyProject.getDefaultVariantName());
    }

    /**
     * @return {@link String} of module name
     */
    @NotNull
    public String getModuleName() {
        return moduleName;
    }

    @NotNull
    public File getModuleRootDirPath() {
        return moduleRootDirPath;
    }

    @NotNull
    public IdeHarmonyProject getHarmonyProject() {
        return harmonyProject;
    }

    @NotNull
    public IdeVariant getSelectedVariant() {
        // The main-variant map is keyed by variant name, and its value is cast to IdeVariant.
        return (IdeVariant) harmonyProject.getMainVariants().get(selectedVariantName);
    }

    public void setSelectedVariantName(@NotNull String variantName) {
        // A name not in the variant list is silently ignored, leaving the previous selection in
        // place.
        if (getVariantNames().contains(variantName)) {
            this.selectedVariantName = variantName;
        }
    }

    /**
     * @return the {@link IdeVariant} of the selected ohos test or unit test variant.
     */
    @NotNull
    public IdeVariant getSelectedTestVariant(String variantType) {
        Map<String, VariantModel> testVariantMap;
        // Only the exact string "_ohosTest_" selects the ohos test variants; any other value,
        // including an unknown one, selects the unit test variants.
        if(variantType.equals("_ohosTest_")) {
            testVariantMap = harmonyProject.getExtraOhosTestVariants();
        } else {
            testVariantMap = harmonyProject.getExtraUnitTestVariants();
        }
        // Picks the first test variant whose name contains the selected name as a case-sensitive
        // substring: with "debug" selected, a variant named "debugOhosTest" matches, but one named
        // "entryDebug" does not. Among several matches, the map's iteration order decides which
        // one wins.
        Optional<VariantModel> testVariantModel = testVariantMap.values().stream()
                .filter(variantModel -> variantModel.getName().contains(selectedVariantName))
                .findFirst();
        // With no match, a new empty IdeVariantImpl is returned rather than null.
        return testVariantModel.map(variantModel -> (IdeVariant) variantModel)
                .orElseGet(IdeVariantImpl::new);
    }

    @NotNull
    public VariantFlavorContainer findVariantFlavorContainer(String variantFlavorName) {
        return harmonyProject.getVariantFlavor().get(variantFlavorName);
    }

    @NotNull
    public BuildTypeContainer findBuildTypeContainer(String buildTypeName) {
        return harmonyProject.getBuildTypes().get(buildTypeName);
    }

    @NotNull
    public LanguageLevel getLanguageLevel() {
        // The constant's string form, "1.8", is parsed into the matching LanguageLevel.
        final String sourceCompatibility = String.valueOf(JAVA_VERSION);
        return LanguageLevel.parse(sourceCompatibility);
    }

    @NotNull
    public List<String> getVariantNames() {
        // Returns a copy, so callers can modify it without altering the model's list.
        return new ArrayList<>(harmonyProject.getVariantNames());
    }

    @Nullable
    public static HarmonyModuleModel get(@NotNull Module module) {
        final HarmonyFacet facet = HarmonyFacet.getInstance(module);
        // A module without a facet has no model, so null is returned. The result may still be null.
        if (facet == null) {
            return null;
        }
        return facet.getHarmonyModuleModel();
    }

    public boolean variantExists(@NotNull String variantName) {
        // Uses an exact, case-sensitive match, unlike the substring match used for test variants.
        return harmonyProject.getVariantNames().stream().anyMatch(it -> it.equals(variantName));
    }

    public String getModuleBuildDir() {
        String buildDir;
        try {
            // getCanonicalPath turns the build folder into an absolute, canonical path and can
            // throw IOException.
            buildDir = harmonyProject.getBuildFolder().getCanonicalPath();
        } catch (IOException e) {
            LOGGER.error(String.format(Locale.ENGLISH, "Cannot get module '%s' build folder", moduleName));
            // On failure the error is logged and an empty string is returned, so callers get no
            // exception and must treat "" as meaning no build folder.
            buildDir = "";
        }
        return buildDir;
    }
}
