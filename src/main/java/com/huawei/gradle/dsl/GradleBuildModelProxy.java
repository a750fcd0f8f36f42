/*
 * Wraps an existing GradleBuildModelImpl so callers get the standard build-model API plus an
 * accessor for the ohos block. The only way to get an instance is the static factory, which hands
 * the wrapped model's own DSL file to the superclass, so the proxy and the delegate work on the
 * same parsed file. Every interface method forwards unchanged to the delegate. Only ohos() reads
 * the inherited DSL file directly.
 */
package com.huawei.gradle.dsl;

import com.android.tools.idea.gradle.dsl.api.BuildScriptModel;
import com.android.tools.idea.gradle.dsl.api.GradleBuildModel;
import com.android.tools.idea.gradle.dsl.api.GradleFileModel;
import com.android.tools.idea.gradle.dsl.api.PluginModel;
import com.android.tools.idea.gradle.dsl.api.android.AndroidModel;
import com.android.tools.idea.gradle.dsl.api.configurations.ConfigurationsModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.android.tools.idea.gradle.dsl.api.ext.ExtModel;
import com.android.tools.idea.gradle.dsl.api.java.JavaModel;
import com.android.tools.idea.gradle.dsl.api.repositories.RepositoriesModel;
import com.android.tools.idea.gradle.dsl.api.values.GradleNotNullValue;
import com.android.tools.idea.gradle.dsl.model.GradleBuildModelImpl;
import com.android.tools.idea.gradle.dsl.model.GradleFileModelImpl;
import com.android.tools.idea.gradle.dsl.parser.files.GradleDslFile;
import com.huawei.gradle.dsl.model.OhosModelImpl;
import com.huawei.gradle.dsl.parser.ohos.OhosDslElement;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Gradle build model about ohos
 */
public final class GradleBuildModelProxy extends GradleFileModelImpl implements GradleBuildModel {

    /**
     * The delegate behind every interface method. It is assigned once, in the constructor, and
     * never replaced.
     */
    private GradleBuildModelImpl myGradleFileModel;

    /**
     * Constructor Functions
     *
     * @param gradleBuildModelImpl gradle build model
     * @param gradleDslFile        gradle configuration file
     */
    private GradleBuildModelProxy(@NotNull GradleBuildModelImpl gradleBuildModelImpl,
        @NotNull GradleDslFile gradleDslFile) {
        // Passing the delegate's file here is what lets ohos() reach the same build file the
        // delegate edits, through the inherited myGradleDslFile.
        super(gradleDslFile);
        myGradleFileModel = gradleBuildModelImpl;
    }

    /**
     * Get GradleBuildModelProxy
     *
     * @param gradleBuildModel gradle build model
     * @return proxy of the model, or null if it is not a GradleBuildModelImpl
     */
    public static GradleBuildModelProxy getGradleBuildModelProxy(GradleBuildModel gradleBuildModel) {
        // A null argument also fails this instanceof test, so null in gives null out. The cast is
        // needed because getDslFile() is called on the implementation class.
        if (!(gradleBuildModel instanceof GradleBuildModelImpl)) {
            return null;
        }

        // Each call builds a fresh proxy; nothing is cached, so two calls on the same model give
        // two distinct wrappers over one file.
        return new GradleBuildModelProxy((GradleBuildModelImpl) gradleBuildModel,
            ((GradleBuildModelImpl) gradleBuildModel).getDslFile());
    }

    @Override
    @Deprecated
    @NotNull
    public List<GradleNotNullValue<String>> appliedPlugins() {
        // Deprecated in the interface but still forwarded, so existing callers keep working.
        return myGradleFileModel.appliedPlugins();
    }

    @Override
    @NotNull
    public List<PluginModel> plugins() {
        return myGradleFileModel.plugins();
    }

    @Override
    @NotNull
    public PluginModel applyPlugin(@NotNull String plugin) {
        return myGradleFileModel.applyPlugin(plugin);
    }

    @Override
    public void removePlugin(@NotNull String plugin) {
        myGradleFileModel.removePlugin(plugin);
    }

    @Override
    @NotNull
    public AndroidModel android() {
        return myGradleFileModel.android();
    }

    /**
     * huawei model
     *
     * @return huawei model
     */
    public OhosModelImpl ohos() {
        // Ensure the ohos block exists in the build file.
        OhosDslElement ohosElement = myGradleDslFile.ensurePropertyElement(OhosDslElement.OHOS);
        // A new OhosModelImpl is created on every call, wrapping whatever ohos element the file
        // holds at that moment.
        return new OhosModelImpl(ohosElement);
    }

    @Override
    @NotNull
    public BuildScriptModel buildscript() {
        return myGradleFileModel.buildscript();
    }

    @Override
    @NotNull
    public ConfigurationsModel configurations() {
        return myGradleFileModel.configurations();
    }

    @Override
    @NotNull
    public DependenciesModel dependencies() {
        return myGradleFileModel.dependencies();
    }

    @Override
    @NotNull
    public ExtModel ext() {
        return myGradleFileModel.ext();
    }

    @Override
    @NotNull
    public JavaModel java() {
        return myGradleFileModel.java();
    }

    @Override
    @NotNull
    public RepositoriesModel repositories() {
        return myGradleFileModel.repositories();
    }

    @Override
    @NotNull
    public Set<GradleFileModel> getInvolvedFiles() {
        // Reports the delegate's involved files, so the proxy itself never appears in this set.
        return myGradleFileModel.getInvolvedFiles();
    }

    @Override
    public void removeRepositoriesBlocks() {
        // Forwarded like the rest, so the effect shows only in the shared file that ohos() also
        // reads.
        myGradleFileModel.removeRepositoriesBlocks();
    }
}
