/*
 * Serializable copy of one build artifact: its name, compile dependencies, source sets, generated
 * source and resource folders, assemble and resource-generation task names, and output folder. The
 * model constructor wraps dependencies and source sets in IDE implementations and copies both
 * folder sets into new HashSets, while the strings and the output File are kept as returned. The
 * package-private no-argument constructor gives empty strings, empty collections and empty
 * wrappers, but leaves the output folder null.
 */
package com.huawei.harmony.project.gradle.model.impl;

import com.huawei.harmony.project.gradle.model.IdeDependencies;
import com.huawei.harmony.project.gradle.model.IdeHarmonyArtifact;
import com.huawei.ohos.zbuild.model.DependenciesModel;
import com.huawei.ohos.zbuild.model.HarmonyArtifactModel;
import com.huawei.ohos.zbuild.model.SourceSetsProvider;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * HarmonyArtifact Impl
 */
public class IdeHarmonyArtifactImpl implements IdeHarmonyArtifact, Serializable {
    private static final long serialVersionUID = 3L;
    private final String name;
    private final IdeDependencies compileDependencies;
    private final Set<File> generatedSourceFolders;
    private final Set<File> generatedResourceFolders;
    private final IdeSourceSetsProviderImpl sourceSetsProvider;
    private final String assembleTaskName;
    private final String generateResourcesTaskName;
    /**
     * Null in instances built by the no-argument constructor, so callers of getOutputFolders must
     * handle null.
     */
    private final File outputFolders;

    /**
     * Constructor
     */
    IdeHarmonyArtifactImpl() {
        this.name = "";
        this.compileDependencies = new IdeDependenciesImpl();
        // Collections.emptySet() is immutable, unlike the HashSets built from a model.
        this.generatedSourceFolders = Collections.emptySet();
        this.generatedResourceFolders = Collections.emptySet();
        this.sourceSetsProvider = new IdeSourceSetsProviderImpl();
        this.assembleTaskName = "";
        this.generateResourcesTaskName = "";
        this.outputFolders = null;
    }

    /**
     * Constructor
     *
     * @param harmonyArtifact model
     */
    public IdeHarmonyArtifactImpl(HarmonyArtifactModel harmonyArtifact) {
        this.name = harmonyArtifact.getName();
        // Dependencies are rebuilt through IdeDependenciesImpl so the nested library collections
        // go through the same conversion.
        this.compileDependencies = new IdeDependenciesImpl(harmonyArtifact.getCompileDependencies());
        // Copying into a HashSet drops duplicate files and does not keep the model's iteration
        // order; a null set from the model throws NullPointerException.
        this.generatedSourceFolders = new HashSet<>(harmonyArtifact.getGeneratedSourceFolders());
        this.sourceSetsProvider = new IdeSourceSetsProviderImpl(harmonyArtifact.getSourceSetsProvider());
        this.generatedResourceFolders = new HashSet<>(harmonyArtifact.getGeneratedResourceFolders());
        this.assembleTaskName = harmonyArtifact.getAssembleTaskName();
        this.generateResourcesTaskName = harmonyArtifact.getGenerateResourcesTaskName();
        this.outputFolders = harmonyArtifact.getOutputFolders();
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public DependenciesModel getCompileDependencies() {
        return this.compileDependencies;
    }

    @Override
    public SourceSetsProvider getSourceSetsProvider() {
        return this.sourceSetsProvider;
    }

    @Override
    public Set<File> getGeneratedSourceFolders() {
        return this.generatedSourceFolders;
    }

    @Override
    public Set<File> getGeneratedResourceFolders() {
        return this.generatedResourceFolders;
    }

    @Override
    public String getAssembleTaskName() {
        return this.assembleTaskName;
    }

    @Override
    public String getGenerateResourcesTaskName() {
        return this.generateResourcesTaskName;
    }

    @Override
    public File getOutputFolders() {
        return this.outputFolders;
    }
}
