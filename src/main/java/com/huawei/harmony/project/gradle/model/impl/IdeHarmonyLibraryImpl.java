/*
 * Serializable copy of a Harmony library dependency: its name, project name, HAR file and local
 * JAR files, read from a model in one constructor or set to empty strings, a null file and an
 * empty list in the public no-argument one.
 */
package com.huawei.harmony.project.gradle.model.impl;

import com.huawei.ohos.zbuild.model.HarmonyLibraryModel;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;

/**
 * HarmonyLibrary Impl
 */
public class IdeHarmonyLibraryImpl implements HarmonyLibraryModel, Serializable {
    private static final long serialVersionUID = 3L;
    private final String name;
    private final String projectName;
    private final File harFile;
    private final Collection<File> localJars;

    /**
     * Constructor
     */
    public IdeHarmonyLibraryImpl() {
        this.name = "";
        this.projectName = "";
        this.harFile = null;
        this.localJars = Collections.emptyList();
    }

    /**
     * Constructor
     *
     * @param harmonyLibraryModel model
     */
    public IdeHarmonyLibraryImpl(HarmonyLibraryModel harmonyLibraryModel) {
        this.name = harmonyLibraryModel.getName();
        this.projectName = harmonyLibraryModel.getProjectName();
        this.harFile = harmonyLibraryModel.getHarFile();
        // The local JAR collection is stored as the model returned it; no new collection is made
        // here, unlike the HashSet copies made for artifact folders.
        this.localJars = harmonyLibraryModel.getLocalJars();
    }

    @Override
    public File getHarFile() {
        return this.harFile;
    }

    @Override
    public Collection<File> getLocalJars() {
        return this.localJars;
    }

    public String getType() {
        return null;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getProjectName() {
        return this.projectName;
    }
}
