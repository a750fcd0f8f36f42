package com.huawei.ohos.zbuild.model;

/**
 * DefaultConfigModel
 */
public interface DefaultConfigModel {
    /**
     * getCompatibleSdkVersion
     *
     * @return Integer
     */
    Integer getCompatibleSdkVersion();

    /**
     * getSourceSetsProvider
     *
     * @return SourceSetsProvider
     */
    SourceSetsProvider getSourceSetsProvider();

    /**
     * getExtraOhosTestSourceSetsProvider
     *
     * @return SourceSetsProvider
     */
    SourceSetsProvider getExtraOhosTestSourceSetsProvider();

    /**
     * getExtraUnitTestSourceSetsProvider
     *
     * @return SourceSetsProvider
     */
    SourceSetsProvider getExtraUnitTestSourceSetsProvider();
}
