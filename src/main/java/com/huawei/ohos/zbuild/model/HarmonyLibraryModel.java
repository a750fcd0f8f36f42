package com.huawei.ohos.zbuild.model;

import java.io.File;
import java.util.Collection;

/**
 * HarmonyLibraryModel
 */
public interface HarmonyLibraryModel extends LibraryModel {
    /**
     * getHarFile
     *
     * @return File
     */
    File getHarFile();

    /**
     * getLocalJars
     *
     * @return Collection
     */
    Collection<File> getLocalJars();
}
