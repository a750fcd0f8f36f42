/*
 * Holds a Serializable snapshot of a HarmonyProject build model that can be passed on and read
 * back without the source model. The static create method reads every value from the source. It
 * wraps the default config in IdeDefaultConfigImpl, passes each of the five maps to
 * IdeModelUtil.copyMap with the matching Ide constructor, copies the boot classpath, and hands all
 * thirteen values to the full constructor. The getters return the stored references unchanged. The
 * three forEach methods walk a collection the caller supplies, casting each element to its Ide
 * interface before passing it to the consumer.
 */
package com.huawei.harmony.project.gradle.model.impl;

import com.huawei.harmony.project.gradle.model.IdeBuildTypeContainer;
import com.huawei.harmony.project.gradle.model.IdeHarmonyProject;
import com.huawei.harmony.project.gradle.model.IdeVariant;
import com.huawei.harmony.project.gradle.model.IdeVariantFlavorContainer;
import com.huawei.harmony.project.gradle.model.util.IdeModelUtil;
import com.huawei.ohos.zbuild.model.BuildTypeContainer;
import com.huawei.ohos.zbuild.model.DefaultConfigModel;
import com.huawei.ohos.zbuild.model.HarmonyProject;
import com.huawei.ohos.zbuild.model.VariantFlavorContainer;
import com.huawei.ohos.zbuild.model.VariantModel;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;

/**
 * 一些处理后的信息收集
 * 1.variants 展开信息
 * 2.create IdeHarmonyProjectImpl处理后的数据转为可序列化的对象，使用静态创建方法create
 */
public class IdeHarmonyProjectImpl implements IdeHarmonyProject, Serializable {
    /**
     * 修改需要注意其他地方的序列化版本是否能匹配
     */
    private static final long serialVersionUID = 3L;

    private final String name;

    private final Collection<String> bootClasspath;

    private final DefaultConfigModel defaultConfig;

    /**
     * The three variant maps share the type Map<String, VariantModel>. create fills each one
     * through IdeModelUtil.copyMap with IdeVariantImpl::new, while the no-argument constructor
     * starts each as an empty, mutable HashMap.
     */
    private final Map<String, VariantModel> mainVariants;

    private final Map<String, VariantModel> extraOhosTestVariants;

    private final Map<String, VariantModel> extraUnitTestVariants;

    private final Map<String, BuildTypeContainer> buildTypes;

    private final Map<String, VariantFlavorContainer> variantFlavors;

    private final Collection<String> variantNames;

    private final String defaultVariantName;

    private final File buildFolder;

    /**
     * This is a boxed Integer, and the no-argument constructor sets it to 0.
     */
    private final Integer compileSdkVersion;

    private final List<File> extraExcludeFolders;

    /**
     * 返回一个 IdeHarmonyProjectImpl
     *
     * @param harmonyProject harmonyProject
     * @return IdeHarmonyProjectImpl
     */
    public static IdeHarmonyProjectImpl create(@NotNull HarmonyProject harmonyProject) {
        String projectName = harmonyProject.getName();

        // A new ArrayList holds the boot classpath entries, so later changes to the source's
        // collection do not show here; a null collection from getBootClasspath throws
        // NullPointerException.
        Collection<String> bootClasspath = new ArrayList<>(harmonyProject.getBootClasspath());

        // The default config is wrapped in a new IdeDefaultConfigImpl rather than stored as the
        // source's own object.
        DefaultConfigModel defaultConfig = new IdeDefaultConfigImpl(harmonyProject.getDefaultConfig());

        // Each map is handed to IdeModelUtil.copyMap together with the constructor that turns one
        // source value into its Serializable Ide form.
        Map<String, VariantModel> mainVariants =
                IdeModelUtil.copyMap(harmonyProject.getMainVariants(), IdeVariantImpl::new);
        Map<String, VariantModel> extraOhosTestVariants =
                IdeModelUtil.copyMap(harmonyProject.getExtraOhosTestVariants(), IdeVariantImpl::new);
        Map<String, VariantModel> extraUnitTestVariants =
                IdeModelUtil.copyMap(harmonyProject.getExtraUnitTestVariants(), IdeVariantImpl::new);
        Map<String, BuildTypeContainer> buildTypes =
                IdeModelUtil.copyMap(harmonyProject.getBuildTypes(), IdeBuildTypeContainerImpl::new);
        Map<String, VariantFlavorContainer> variantFlavors =
                IdeModelUtil.copyMap(harmonyProject.getVariantFlavor(), IdeVariantFlavorContainerImpl::new);

        // These five values are stored as the source returns them, with no copy or wrapping made
        // by this method, so the snapshot shares those objects with the source.
        Collection<String> variantNames = harmonyProject.getVariantNames();
        String defaultVariantName = harmonyProject.getDefaultVariantName();
        File buildFolder = harmonyProject.getBuildFolder();
        Integer compileSdkVersion = harmonyProject.getCompileSdkVersion();
        List<File> extraExcludeFolders = harmonyProject.getExtraExcludeFolders();
        // Arguments must follow the constructor's parameter order. The three Map<String,
        // VariantModel> arguments have one type, so swapping two of them still compiles.
        return new IdeHarmonyProjectImpl(projectName, bootClasspath, defaultConfig, mainVariants, extraOhosTestVariants,
                extraUnitTestVariants, buildTypes, variantFlavors, variantNames, defaultVariantName, buildFolder,
                compileSdkVersion, extraExcludeFolders);
    }

    /**
     * This package-private constructor fills every field with an empty or zero value, and
     * buildFolder is the only null. The three variant maps are mutable HashMaps, but
     * bootClasspath, buildTypes, variantFlavors, variantNames and extraExcludeFolders are
     * immutable empty collections, so adding to them through the getters throws
     * UnsupportedOperationException.
     */
    IdeHarmonyProjectImpl() {
        name = "";
        bootClasspath = Collections.emptyList();
        defaultConfig = new IdeDefaultConfigImpl();
        mainVariants = new HashMap<>();
        extraOhosTestVariants = new HashMap<>();
        extraUnitTestVariants = new HashMap<>();
        buildTypes = Collections.emptyMap();
        variantFlavors = Collections.emptyMap();
        variantNames = Collections.emptyList();
        defaultVariantName = "";
        buildFolder = null;
        compileSdkVersion = 0;
        extraExcludeFolders = Collections.emptyList();
    }

    /**
     * Construct IdeHarmonyProjectImpl info
     *
     * @param name                name
     * @param bootClasspath       bootClasspath
     * @param defaultConfig       defaultConfig
     * @param mainVariants        mainVariants
     * @param extraOhosTestVariants extraOhosTestVariants
     * @param extraUnitTestVariants extraUnitTestVariants
     * @param buildTypes          buildTypes
     * @param variantFlavors      variantFlavors
     * @param variantNames        variantNames
     * @param defaultVariantName  defaultVariantName
     * @param buildFolder         buildFolder
     * @param compileSdkVersion   compileSdkVersion
     * @param extraExcludeFolders extraExcludeFolders
     */
    public IdeHarmonyProjectImpl(String name, Collection<String> bootClasspath, DefaultConfigModel defaultConfig,
                                 Map<String, VariantModel> mainVariants,
                                 Map<String, VariantModel> extraOhosTestVariants,
                                 Map<String, VariantModel> extraUnitTestVariants,
                                 Map<String, BuildTypeContainer> buildTypes,
                                 Map<String, VariantFlavorContainer> variantFlavors, Collection<String> variantNames,
                                 String defaultVariantName, File buildFolder, Integer compileSdkVersion,
                                 List<File> extraExcludeFolders) {
        // Stores every argument by reference, with no null checks and no copies; create is the
        // path that copies and wraps values first.
        this.name = name;
        this.mainVariants = mainVariants;
        this.extraOhosTestVariants = extraOhosTestVariants;
        this.extraUnitTestVariants = extraUnitTestVariants;
        this.defaultConfig = defaultConfig;
        this.bootClasspath = bootClasspath;
        this.buildTypes = buildTypes;
        this.variantFlavors = variantFlavors;
        this.variantNames = variantNames;
        this.defaultVariantName = defaultVariantName;
        this.buildFolder = buildFolder;
        this.compileSdkVersion = compileSdkVersion;
        this.extraExcludeFolders = extraExcludeFolders;
    }

    @Nonnull
    @Override
    public String getName() {
        return name;
    }

    @Nonnull
    @Override
    public Collection<String> getBootClasspath() {
        return bootClasspath;
    }

    @Override
    public Map<String, BuildTypeContainer> getBuildTypes() {
        return buildTypes;
    }

    @Override
    public Map<String, VariantFlavorContainer> getVariantFlavor() {
        return variantFlavors;
    }

    @Override
    public Collection<String> getVariantNames() {
        return variantNames;
    }

    @Override
    public String getDefaultVariantName() {
        return defaultVariantName;
    }

    @Override
    public File getBuildFolder() {
        return buildFolder;
    }

    @Override
    public Integer getCompileSdkVersion() {
        return compileSdkVersion;
    }

    @Override
    public List<File> getExtraExcludeFolders() {
        return extraExcludeFolders;
    }

    @Nonnull
    @Override
    public DefaultConfigModel getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public Map<String, VariantModel> getMainVariants() {
        return mainVariants;
    }

    @Override
    public Map<String, VariantModel> getExtraOhosTestVariants() {
        return extraOhosTestVariants;
    }

    @Override
    public Map<String, VariantModel> getExtraUnitTestVariants() {
        return extraUnitTestVariants;
    }

    @Override
    public void forEachVariant(Consumer<IdeVariant> action, Collection<VariantModel> variants) {
        // Iterates the collection given by the caller, not the maps held here. Each element must
        // be an IdeVariant at runtime, such as an IdeVariantImpl, or the cast throws
        // ClassCastException before the action runs for it. Elements are handled in the
        // collection's iteration order, and an empty collection calls the action zero times.
        for (VariantModel variant : variants) {
            action.accept((IdeVariant) variant);
        }
    }

    @Override
    public void forEachVariantFlavorContainer(Consumer<IdeVariantFlavorContainer> action,
                                              Collection<VariantFlavorContainer> flavors) {
        // Same pattern as forEachVariant: every element must be an IdeVariantFlavorContainer
        // instance, which IdeVariantFlavorContainerImpl is.
        for (VariantFlavorContainer variantFlavorContainer : flavors) {
            action.accept((IdeVariantFlavorContainer) variantFlavorContainer);
        }
    }

    @Override
    public void forEachBuildTypeContainer(Consumer<IdeBuildTypeContainer> action,
                                          Collection<BuildTypeContainer> buildTypes) {
        // Every element must be an IdeBuildTypeContainer, so a call like
        // forEachBuildTypeContainer(action, getBuildTypes().values()) relies on the stored map
        // holding such objects.
        for (BuildTypeContainer buildTypeContainer : buildTypes) {
            action.accept((IdeBuildTypeContainer) buildTypeContainer);
        }
    }
}
