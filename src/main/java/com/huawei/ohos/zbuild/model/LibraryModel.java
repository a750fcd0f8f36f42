package com.huawei.ohos.zbuild.model;

/**
 * LibraryModel
 */
public interface LibraryModel {
    /**
     * harmony library
     */
    String HARMONY_LIBRARY = "har";

    /**
     * java library
     */
    String JAVA_LIBRARY = "jar";

    /**
     * module library
     */
    String MODULE_LIBRARY = "module";

    /**
     * getType
     *
     * @return String
     */
    String getType();

    /**
     * getName
     *
     * @return String
     */
    String getName();

    /**
     * getProjectName
     *
     * @return String
     */
    String getProjectName();
}
