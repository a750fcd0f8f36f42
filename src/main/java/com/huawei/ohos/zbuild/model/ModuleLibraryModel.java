package com.huawei.ohos.zbuild.model;

/**
 * ModuleLibraryModel
 */
public interface ModuleLibraryModel extends LibraryModel {
    /**
     * getVariantName
     *
     * @return String
     */
    String getVariantName();
}
