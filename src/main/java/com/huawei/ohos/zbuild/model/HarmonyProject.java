package com.huawei.ohos.zbuild.model;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * HarmonyProject
 */
public interface HarmonyProject {
    /**
     * getProjectName
     *
     * @return String
     */
    String getName();

    /**
     * getBootClasspath
     *
     * @return Collection
     */
    Collection<String> getBootClasspath();

    /**
     * get defaultConfigData
     *
     * @return DefaultConfigModel
     */
    DefaultConfigModel getDefaultConfig();

    /**
     * get main project variants of flavor
     *
     * @return Map
     */
    Map<String, VariantModel> getMainVariants();

    /**
     * get ohosTest project variants of flavor
     *
     * @return Map
     */
    Map<String, VariantModel> getExtraOhosTestVariants();

    /**
     * get unitTest project variants of flavor
     *
     * @return Map
     */
    Map<String, VariantModel> getExtraUnitTestVariants();

    /**
     * getBuildTypes
     *
     * @return Map
     */
    Map<String, BuildTypeContainer> getBuildTypes();

    /**
     * getVariantFlavor
     *
     * @return Map
     */
    Map<String, VariantFlavorContainer> getVariantFlavor();

    /**
     * getVariantNames
     *
     * @return Collection
     */
    Collection<String> getVariantNames();

    /**
     * getDefaultVariantName
     *
     * @return String
     */
    String getDefaultVariantName();

    /**
     * getBuildFolder
     *
     * @return File
     */
    File getBuildFolder();

    /**
     * getCompileSdkVersion
     *
     * @return Integer
     */
    Integer getCompileSdkVersion();

    /**
     * getExtraExcludeFolders
     *
     * @return List
     */
    List<File> getExtraExcludeFolders();
}
