package com.huawei.ohos.zbuild.model;

import java.io.File;
import java.util.Collection;

/**
 * HarmonyArtifactModel
 */
public interface HarmonyArtifactModel {
    /**
     * get artifact name
     *
     * @return String
     */
    String getName();

    /**
     * getCompileDependencies
     *
     * @return DependenciesModel
     */
    DependenciesModel getCompileDependencies();

    /**
     * getSourceSetsProvider
     *
     * @return SourceSetsProvider
     */
    SourceSetsProvider getSourceSetsProvider();

    /**
     * getGeneratedSourceFolders
     *
     * @return Collection
     */
    Collection<File> getGeneratedSourceFolders();

    /**
     * getGeneratedResourceFolders
     *
     * @return Collection
     */
    Collection<File> getGeneratedResourceFolders();

    /**
     * get assemble task name
     *
     * @return String
     */
    String getAssembleTaskName();

    /**
     * get generate resource task name
     *
     * @return String
     */
    String getGenerateResourcesTaskName();

    /**
     * getOutputFolders
     *
     * @return File
     */
    File getOutputFolders();
}
