package com.huawei.ohos.zbuild.model;

import java.util.List;
import java.util.Map;

/**
 * VariantModel
 */
public interface VariantModel {
    /**
     * main variant
     */
    String MAIN_VARIANT = "_main_";

    /**
     * ohos test variant
     */
    String OHOS_TEST_VARIANT = "_ohosTest_";

    /**
     * unit test variant
     */
    String UNIT_TEST_VARIANT = "_unitTest_";

    /**
     * get variant name
     *
     * @return String
     */
    String getName();

    /**
     * get variant main harmony artifacts
     *
     * @return HarmonyArtifactModel
     */
    HarmonyArtifactModel getMainHarmonyArtifacts();

    /**
     * getBuildTypeName
     *
     * @return String
     */
    String getBuildTypeName();

    /**
     * getVariantFlavorNames
     *
     * @return List
     */
    List<String> getVariantFlavorNames();

    /**
     * getVariantType
     *
     * @return String
     */
    String getVariantType();

    /**
     * getVariantFacetConfigurationMap
     *
     * @return Map
     */
    Map<String, String> getVariantFacetConfigurationMap();
}
