/*
 * Serializable copy of a dependency set split into Harmony libraries, Java libraries and module
 * libraries. The model constructor passes each of the model's three collections to
 * IdeModelUtil.copyList together with a constructor reference for the matching IDE implementation;
 * the public no-argument constructor leaves all three empty.
 */
package com.huawei.harmony.project.gradle.model.impl;

import com.huawei.harmony.project.gradle.model.IdeDependencies;
import com.huawei.harmony.project.gradle.model.util.IdeModelUtil;
import com.huawei.ohos.zbuild.model.DependenciesModel;
import com.huawei.ohos.zbuild.model.HarmonyLibraryModel;
import com.huawei.ohos.zbuild.model.JavaLibraryModel;
import com.huawei.ohos.zbuild.model.ModuleLibraryModel;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;

/**
 * Dependencies Impl
 */
public class IdeDependenciesImpl implements IdeDependencies, Serializable {
    private static final long serialVersionUID = 3L;
    private final Collection<HarmonyLibraryModel> harmonyLibraries;
    private final Collection<JavaLibraryModel> javaLibraries;
    private final Collection<ModuleLibraryModel> moduleLibraries;

    /**
     * Constructor
     */
    public IdeDependenciesImpl() {
        // Collections.emptyList() is immutable, so callers of a default instance cannot add
        // libraries through the getters.
        this.harmonyLibraries = Collections.emptyList();
        this.javaLibraries = Collections.emptyList();
        this.moduleLibraries = Collections.emptyList();
    }

    /**
     * Constructor
     *
     * @param dependenciesModel model
     */
    public IdeDependenciesImpl(DependenciesModel dependenciesModel) {
        this.harmonyLibraries =
                IdeModelUtil.copyList(dependenciesModel.getHarmonyLibraries(), IdeHarmonyLibraryImpl::new);
        this.javaLibraries = IdeModelUtil.copyList(dependenciesModel.getJavaLibraries(), IdeJavaLibraryImpl::new);
        // Passing IdeModuleLibraryImpl::new here means that class needs a constructor that accepts
        // a ModuleLibraryModel.
        this.moduleLibraries = IdeModelUtil.copyList(dependenciesModel.getModuleLibraries(), IdeModuleLibraryImpl::new);
    }

    @Override
    public Collection<HarmonyLibraryModel> getHarmonyLibraries() {
        return this.harmonyLibraries;
    }

    @Override
    public Collection<JavaLibraryModel> getJavaLibraries() {
        return this.javaLibraries;
    }

    @Override
    public Collection<ModuleLibraryModel> getModuleLibraries() {
        return this.moduleLibraries;
    }
}
