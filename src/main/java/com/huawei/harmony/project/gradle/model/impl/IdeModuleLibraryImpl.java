/*
 * Serializable copy of a ModuleLibraryModel's four string values (type, name, project name and
 * variant name), taken once at construction and returned unchanged by the getters.
 */
package com.huawei.harmony.project.gradle.model.impl;

import com.huawei.ohos.zbuild.model.ModuleLibraryModel;

import java.io.Serializable;

public class IdeModuleLibraryImpl implements ModuleLibraryModel, Serializable {
    private static final long serialVersionUID = 3L;

    private final String type;

    private final String name;

    private final String projectName;

    private final String variantName;

    /**
     * This package-private empty form sets all four strings to empty; only the copying constructor
     * is public.
     */
    IdeModuleLibraryImpl() {
        type = "";
        name = "";
        projectName = "";
        variantName = "";
    }

    /**
     * Reads the four values straight from the source, and a null argument throws
     * NullPointerException.
     */
    public IdeModuleLibraryImpl(ModuleLibraryModel modelLibraryModel) {
        type = modelLibraryModel.getType();
        name = modelLibraryModel.getName();
        projectName = modelLibraryModel.getProjectName();
        variantName = modelLibraryModel.getVariantName();
    }

    @Override
    public String getVariantName() {
        return variantName;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getProjectName() {
        return projectName;
    }
}
