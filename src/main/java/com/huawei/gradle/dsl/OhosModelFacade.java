package com.huawei.gradle.dsl;

import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencyModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencySpec;
import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.huawei.gradle.dsl.ohos.OhosSigningConfigItemModel;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;

import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Facade class in charge of the dependencies between the Ohos model and the Extension in Idea.
 */
public final class OhosModelFacade {
    /**
     * Together these identify the plugin as com.huawei.ohos:hap:<version> under the buildscript
     * classpath configuration.
     */
    private static final String DEPENDENCY_ARTIFACT_CONFIGURATION = "classpath";
    private static final String DEPENDENCY_ARTIFACT_NAME = "hap";
    private static final String DEPENDENCY_ARTIFACT_GROUP = "com.huawei.ohos";

    /**
     * Initialises the facade and store the Gradle model for future modification.
     *
     * @param gradleBuildModel the build file model associated to this facade.
     */
    private OhosModelFacade(GradleBuildModelProxy gradleBuildModel) {
        this.gradleBuildModel = gradleBuildModel;
    }

    /**
     * Public method used to get a Facade for a GradleBuildFile.
     *
     * @param gradleBuildModel build file to represent
     * @return facade to use build file
     */
    public static OhosModelFacade get(GradleBuildModelProxy gradleBuildModel) {
        return new OhosModelFacade(gradleBuildModel);
    }

    /**
     * Apply the changes done on the model.
     */
    public void apply() {
        // Setters only edit the in-memory model; nothing reaches the build file until this runs.
        gradleBuildModel.applyChanges();
    }

    /**
     * Access the dependencies declaration in the build file.
     *
     * @return dependencies of the build file
     */
    public DependenciesModel getDependencies() {
        return gradleBuildModel.dependencies();
    }

    /**
     * Returns true if the facade holds a build file model.
     */
    public boolean isValid() {
        return gradleBuildModel != null;
    }

    /**
     * Returns the build file currently represented by this facade.
     */
    @Nullable
    public PsiFile getPsiFile() {
        return gradleBuildModel.getPsiFile();
    }

    @NotNull
    public DependenciesModel getBuildscriptDependency() {
        return gradleBuildModel.buildscript().dependencies();
    }

    public void addBuildscriptDependency(@NotNull String configurationName, @NotNull String compactNotation) {
        getBuildscriptDependency().addArtifact(configurationName, compactNotation);
    }

    /**
     * May be null because get() does not check its argument; isValid() reports this, and only
     * getCompileSdkVersion and getArtifactDependencyModel guard against it, so other methods throw
     * NullPointerException on a null model.
     */
    GradleBuildModelProxy gradleBuildModel;

    public Optional<OhosSigningConfigItemModel> getOhosSigningConfigItemModel(String signingConfigName) {
        // Calling ohos() first means even an empty name or an unmatched lookup creates the ohos
        // block if it is missing.
        List<OhosSigningConfigItemModel> ohosSigningConfigs = gradleBuildModel.ohos().signingConfigs();
        // Fast check.
        if (StringUtils.isEmpty(signingConfigName) || ohosSigningConfigs.isEmpty()) {
            return Optional.empty();
        }

        for (OhosSigningConfigItemModel ohosSigningConfig : ohosSigningConfigs) {
            // Names match case-insensitively and the first match wins, so "Release" finds a config
            // named "release".
            if (signingConfigName.equalsIgnoreCase(ohosSigningConfig.name())) {
                return Optional.of(ohosSigningConfig);
            }
        }
        return Optional.empty();
    }

    public Optional<OhosSigningConfigItemModel> cloneOhosSigningConfigItemModel(OhosSigningConfigItemModel ohosSigningConfigItemModel) {
        return Optional.of(ohosSigningConfigItemModel.copy());
    }

    public void setCompileSdkVersion(String compileSdkVersion) {
        // Only plain digit strings are written, so "-1", "1.0" or " 30" leave the value unchanged;
        // a digit string beyond int range, such as "3000000000", makes Integer.valueOf throw
        // NumberFormatException.
        if (StringUtils.isEmpty(compileSdkVersion) || !StringUtils.isNumeric(compileSdkVersion)) {
            return;
        }
        gradleBuildModel.ohos().compileSdkVersion().setValue(Integer.valueOf(compileSdkVersion));
    }

    public String getCompileSdkVersion() {
        if (gradleBuildModel == null) {
            return null;
        }

        return gradleBuildModel.ohos().compileSdkVersion().valueAsString();
    }

    public String getEntryModels() {
        return gradleBuildModel.ohos().entryModules().valueAsString();
    }

    public void setEntryModels(String entryModels) {
        // Null or empty input leaves the current value as it is, so this cannot clear the entry
        // modules.
        if (StringUtils.isEmpty(entryModels)) {
            return;
        }

        gradleBuildModel.ohos().entryModules().setValue(entryModels);
    }

    public void setCompatibleSdkVersion(String compatibleSdkVersion) {
        // Same digit-only rule and overflow behaviour as setCompileSdkVersion.
        if (StringUtils.isEmpty(compatibleSdkVersion) || !StringUtils.isNumeric(compatibleSdkVersion)) {
            return;
        }
        gradleBuildModel.ohos().defaultConfig().compatibleSdkVersion().setValue(Integer.valueOf(compatibleSdkVersion));
    }

    public String getCompatibleSdkVersion() {
        return gradleBuildModel.ohos().defaultConfig().compatibleSdkVersion().valueAsString();
    }

    public Optional<String> getHapPluginVersionString() {
        ArtifactDependencyModel artifactDependencyModel = getArtifactDependencyModel();
        if (artifactDependencyModel == null) {
            return Optional.empty();
        }

        // Empty when the version reads as null.
        return Optional.ofNullable(artifactDependencyModel.version().valueAsString());
    }

    public void updateHapPluginVersionString(String version) {
        ArtifactDependencyModel artifactDependencyModel = getArtifactDependencyModel();
        // With version "1.0" this adds classpath com.huawei.ohos:hap:1.0 to the buildscript
        // dependencies.
        if (artifactDependencyModel == null) {
            // If the plugin is not present add it.
            getBuildscriptDependency().addArtifact(DEPENDENCY_ARTIFACT_CONFIGURATION,
                ArtifactDependencySpec.create(DEPENDENCY_ARTIFACT_NAME, DEPENDENCY_ARTIFACT_GROUP, version));
            return;
        }

        // Update the version of the existing dependency.
        artifactDependencyModel.version().setValue(version);
    }

    private ArtifactDependencyModel getArtifactDependencyModel() {
        if (gradleBuildModel == null) {
            return null;
        }

        // Get the first declared dependency with the name and group of the Hap plugin.
        return gradleBuildModel.buildscript().dependencies()
            .artifacts(DEPENDENCY_ARTIFACT_CONFIGURATION)
            .stream()
            .filter(dependency -> {
                String group = dependency.group().valueAsString();
                String name = dependency.name().valueAsString();
                // Only the classpath configuration is searched; group and name must both be
                // present and match case-insensitively, and the first such entry is used.
                return StringUtil.isNotEmpty(group) && StringUtil.isNotEmpty(name)
                    && (DEPENDENCY_ARTIFACT_GROUP.equalsIgnoreCase(group)
                    && DEPENDENCY_ARTIFACT_NAME.equalsIgnoreCase(name));
            })
            .findFirst().orElse(null);
    }

    public OhosSigningConfigItemModel addSigningConfig(String signingConfigName) {
        return gradleBuildModel.ohos().addSigningConfig(signingConfigName);
    }
}
