/*
 * Registers the selected variant's directories as source and resource roots on a module's content
 * entries, then excludes build output. execute walks the main artifact (generated folders first,
 * then its source sets), then the default config's main, ohos-test and unit-test source sets, then
 * the selected build type, then each variant flavor. Every directory goes to the inherited
 * addSourceFolder. Its root type is chosen from the test flag, and only the ohos-test and
 * unit-test sets get the flag. Afterwards the build folder and any extra exclude folders are
 * excluded under their parent entry, and addOrphans runs last.
 */
package com.huawei.harmony.project.setup.content;

import com.huawei.harmony.project.gradle.model.IdeHarmonyArtifact;
import com.huawei.harmony.project.gradle.model.IdeVariant;
import com.huawei.harmony.project.model.HarmonyModuleModel;
import com.huawei.harmony.project.setup.util.ContentEntriesUtil;
import com.huawei.ohos.zbuild.model.BuildTypeContainer;
import com.huawei.ohos.zbuild.model.DefaultConfigModel;
import com.huawei.ohos.zbuild.model.SourceSetsProvider;
import com.huawei.ohos.zbuild.model.VariantFlavorContainer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.model.JpsElement;
import org.jetbrains.jps.model.java.JavaResourceRootProperties;
import org.jetbrains.jps.model.java.JavaResourceRootType;
import org.jetbrains.jps.model.java.JavaSourceRootProperties;
import org.jetbrains.jps.model.java.JavaSourceRootType;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

/**
 * ContentEntriesSetup的实现.
 * Level中增加了对generated source folders的支持
 *
 */
public class HarmonyContentEntriesSetup extends ContentEntriesSetup {

    @NotNull
    private static final Logger LOG = Logger.getInstance(HarmonyContentEntriesSetup.class);

    /**
     * Supplies the selected variant, the build type and flavor containers, the default config and
     * the build folder.
     */
    @NotNull
    private final HarmonyModuleModel harmonyModuleModel;

    @NotNull
    private final List<File> generatedSourceFolders;

    /**
     * Keeps the module root model on the parent class; the Harmony model drives which folders get
     * added.
     */
    public HarmonyContentEntriesSetup(@NotNull HarmonyModuleModel harmonyModuleModel,
                                      @NotNull ModifiableRootModel moduleModel) {
        super(moduleModel);
        this.harmonyModuleModel = harmonyModuleModel;
        this.generatedSourceFolders = new ArrayList<>();
    }

    @Override
    public void execute(@NotNull List<ContentEntry> contentEntries) {
        LOG.debug("This is harmonyContentEntriesSetup...");

        // There is no null check here, so the selected variant and its main artifact must exist.
        IdeVariant selectedVariant = harmonyModuleModel.getSelectedVariant();
        IdeHarmonyArtifact mainArtifact = selectedVariant.getMainHarmonyArtifacts();

        // 添加本身模块的源码文件夹
        addArtifactSourceSetsFolders(mainArtifact, contentEntries);

        // 添加扩展ohos-test和unit-test的源码文件夹
        DefaultConfigModel defaultConfigModel = harmonyModuleModel.getHarmonyProject().getDefaultConfig();
        // The default config's own source sets are main roots, while its extra ohos-test and
        // unit-test sets are registered as test roots.
        addProviderSourceSetsFolder(defaultConfigModel.getSourceSetsProvider(), contentEntries, false);
        addProviderSourceSetsFolder(defaultConfigModel.getExtraOhosTestSourceSetsProvider(), contentEntries, true);
        addProviderSourceSetsFolder(defaultConfigModel.getExtraUnitTestSourceSetsProvider(), contentEntries, true);

        // 添加构造类型源码文件夹
        String selectedVariantBuildTypeName = selectedVariant.getBuildTypeName();
        // A build type name with no matching container is skipped, so no build-type folders are
        // added.
        BuildTypeContainer buildTypeContainer = harmonyModuleModel.findBuildTypeContainer(selectedVariantBuildTypeName);

        if (buildTypeContainer != null) {
            addProviderSourceSetsFolder(buildTypeContainer.getSourceSetsProvider(), contentEntries, false);
        }

        // 添加变种源码文件夹
        for (String variantFlavorName : selectedVariant.getVariantFlavorNames()) {
            VariantFlavorContainer variantFlavorContainer = harmonyModuleModel.findVariantFlavorContainer(variantFlavorName);

            if (variantFlavorContainer != null) {
                addProviderSourceSetsFolder(variantFlavorContainer.getSourceSetsProvider(), contentEntries, false);
            }
        }

        // Exclusions are applied only after every source root has been registered, and addOrphans
        // is called last.
        addExcludedOutputFolders(contentEntries);
        addOrphans();
    }

    /**
     * 简介：
     * 主要方法
     */
    private void addArtifactSourceSetsFolders(@NotNull IdeHarmonyArtifact mainArtifact, @NotNull List<ContentEntry> contentEntries) {
        // generated folders are always registered as main (non-test) roots
        addGeneratedSourceSetsFolders(mainArtifact, contentEntries, false);

        // The artifact may have no source sets provider; in that case only its generated folders
        // are registered.
        SourceSetsProvider artifactSourceSetsProvider = mainArtifact.getSourceSetsProvider();
        if (artifactSourceSetsProvider != null) {
            addProviderSourceSetsFolder(artifactSourceSetsProvider, contentEntries, false);
        }
    }

    /**
     * For example, with isTest=true the java and zidl directories become TEST_SOURCE roots and the
     * resources become TEST_RESOURCE roots.
     */
    private void addProviderSourceSetsFolder(SourceSetsProvider artifactSourceSetsProvider, List<ContentEntry> contentEntries,
                                             boolean isTest) {
        JpsModuleSourceRootType<JavaSourceRootProperties> sourceRootType = getSourceType(isTest);

        // 源码
        addSourceSetsFolders(artifactSourceSetsProvider.getJavaSourceDirectories(), contentEntries, sourceRootType, false);

        // zidl文件夹
        addSourceSetsFolders(artifactSourceSetsProvider.getZidlDirectories(), contentEntries, sourceRootType, false);

        // js文件夹, 不含test
        if (!"test".equals(artifactSourceSetsProvider.getName())) {
            // A provider named exactly "test" still gets its java, zidl and resource directories,
            // but not its js directories.
            addSourceSetsFolders(artifactSourceSetsProvider.getJsDirectories(), contentEntries, sourceRootType, false);
        }

        JpsModuleSourceRootType<JavaResourceRootProperties> resourceRootType = getResourceType(isTest);

        // 资源文件夹
        addSourceSetsFolders(artifactSourceSetsProvider.getResourcesDirectories(), contentEntries, resourceRootType, false);
    }

    /**
     * 简介：
     * 将生成的源码文件夹和资源文件夹分别设置为源码根和资源根
     */
    private void addGeneratedSourceSetsFolders(IdeHarmonyArtifact mainArtifact, List<ContentEntry> contentEntries, boolean isTest) {
        // Only this path passes isGenerated=true; every other caller passes false.
        JpsModuleSourceRootType<JavaSourceRootProperties> sourceRootType = getSourceType(isTest);
        addSourceSetsFolders(mainArtifact.getGeneratedSourceFolders(), contentEntries, sourceRootType, true);

        JpsModuleSourceRootType<JavaResourceRootProperties> resourceRootType = getResourceType(isTest);
        addSourceSetsFolders(mainArtifact.getGeneratedResourceFolders(), contentEntries, resourceRootType, true);
    }

    /**
     * Despite the parameter name, this also receives non-generated directories. isGenerated is
     * forwarded unchanged for each file, and an empty collection adds nothing.
     */
    private void addSourceSetsFolders(Collection<File> generatedSourceFolders, List<ContentEntry> contentEntries,
                                      JpsModuleSourceRootType<? extends JpsElement> sourceRootType,
                                      boolean isGenerated) {
        for (File generatedSourceFile : generatedSourceFolders) {
            addSourceFolder(generatedSourceFile, contentEntries, sourceRootType, isGenerated);
        }
    }

    /**
     * Maps the test flag to JavaSourceRootType: true gives TEST_SOURCE, and false gives SOURCE.
     */
    private static JpsModuleSourceRootType<JavaSourceRootProperties> getSourceType(boolean isTest) {
        return isTest ? JavaSourceRootType.TEST_SOURCE : JavaSourceRootType.SOURCE;
    }

    /**
     * Mirrors getSourceType for resources: true gives TEST_RESOURCE, and false gives RESOURCE.
     */
    private JpsModuleSourceRootType<JavaResourceRootProperties> getResourceType(boolean isTest) {
        return isTest ? JavaResourceRootType.TEST_RESOURCE : JavaResourceRootType.RESOURCE;
    }

    /**
     * 简介：
     * 添加构建目录到排除目录中
     */
    private void addExcludedOutputFolders(@NotNull List<ContentEntry> contentEntries) {
        File buildFolderPath = harmonyModuleModel.getHarmonyProject().getBuildFolder();
        // The content entry that contains the build folder is searched for among the given
        // entries.
        ContentEntry parentContentEntry = ContentEntriesUtil.findParentContentEntry(buildFolderPath, contentEntries.stream());
        // If no entry contains the build folder, nothing is excluded, including the extra exclude
        // folders.
        if (parentContentEntry == null) {
            return;
        }
        addExcludedFolder(parentContentEntry, buildFolderPath);

        // Extra exclude folders are attached to the same entry as the build folder rather than
        // looked up separately.
        for (File excludeFile : harmonyModuleModel.getHarmonyProject().getExtraExcludeFolders()) {
            addExcludedFolder(parentContentEntry, excludeFile);
        }
    }
}
