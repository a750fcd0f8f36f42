package com.huawei.ohos.zbuild.model;

import java.util.Collection;

/**
 * DependenciesModel
 */
public interface DependenciesModel {
    /**
     * getHarmonyLibraries
     *
     * @return Collection
     */
    Collection<HarmonyLibraryModel> getHarmonyLibraries();

    /**
     * getJavaLibraries
     *
     * @return Collection
     */
    Collection<JavaLibraryModel> getJavaLibraries();

    /**
     * getModuleLibraries
     *
     * @return Collection
     */
    Collection<ModuleLibraryModel> getModuleLibraries();
}
