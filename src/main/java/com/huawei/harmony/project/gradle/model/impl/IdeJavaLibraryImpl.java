/*
 * Serializable copy of one JavaLibraryModel that records its type, name, project name, jar file
 * and dependency list, built from a source model or left empty by the no-argument constructor.
 */
package com.huawei.harmony.project.gradle.model.impl;

import com.huawei.ohos.zbuild.model.JavaLibraryModel;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IdeJavaLibraryImpl implements JavaLibraryModel, Serializable {
    private static final long serialVersionUID = 3L;

    private final String type;

    private final File jarFile;

    private final String name;

    private final String projectName;

    private final List<JavaLibraryModel> dependencies;

    /**
     * In the empty form the strings are empty, jarFile is null and the dependency list is
     * immutable.
     */
    IdeJavaLibraryImpl() {
        type = "";
        name = "";
        projectName = "";
        jarFile = null;
        dependencies = Collections.emptyList();
    }

    IdeJavaLibraryImpl(JavaLibraryModel javaLibraryModel) {
        type = javaLibraryModel.getType();
        name = javaLibraryModel.getName();
        projectName = javaLibraryModel.getProjectName();
        jarFile = javaLibraryModel.getJarFile();
        // A new ArrayList copies the list, but its elements are the source's own JavaLibraryModel
        // objects and are not converted to this class; a null list throws NullPointerException.
        dependencies = new ArrayList<>(javaLibraryModel.getDependencies());
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public File getJarFile() {
        return jarFile;
    }

    @Override
    public List<? extends JavaLibraryModel> getDependencies() {
        return dependencies;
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
