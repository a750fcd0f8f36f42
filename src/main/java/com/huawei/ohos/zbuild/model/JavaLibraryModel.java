package com.huawei.ohos.zbuild.model;

import java.io.File;
import java.util.List;

/**
 * JavaLibraryModel
 */
public interface JavaLibraryModel extends LibraryModel {
    /**
     * getJarFile
     *
     * @return File
     */
    File getJarFile();

    /**
     * getDependencies
     *
     * @return List
     */
    List<? extends JavaLibraryModel> getDependencies();
}
