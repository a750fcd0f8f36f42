// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.model;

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
import com.android.tools.idea.gradle.dsl.parser.build.BuildScriptDslElement;
import com.android.tools.idea.gradle.dsl.parser.dependencies.DependenciesDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;
import com.android.tools.idea.gradle.dsl.parser.files.GradleDslFile;
import com.android.tools.idea.gradle.dsl.parser.repositories.RepositoriesDslElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** A build file's model over its DSL tree. */
public class GradleBuildModelImpl extends GradleFileModelImpl implements GradleBuildModel {
    public GradleBuildModelImpl(GradleDslFile buildDslFile) {
        super(buildDslFile);
    }

    public GradleDslFile getDslFile() {
        return myGradleDslFile;
    }

    @Override
    @Deprecated
    public List<GradleNotNullValue<String>> appliedPlugins() {
        List<GradleNotNullValue<String>> result = new ArrayList<>();
        for (PluginModel plugin : plugins()) {
            result.add(new GradleNotNullValue<>(plugin.name().valueAsString()));
        }
        return result;
    }

    /** The plugins applied with "apply plugin" are not read by this host's reader, so there are none. */
    @Override
    public List<PluginModel> plugins() {
        return Collections.emptyList();
    }

    /**
     * Nothing is written to the file here: the plugin argument is ignored and the model only names
     * an "apply plugin" property, while the library adds the plugin.
     */
    @Override
    public PluginModel applyPlugin(String plugin) {
        return () -> new GradlePropertyModelImpl(myGradleDslFile, "apply plugin");
    }

    /**
     * This stub ignores the plugin and changes nothing, unlike the library, which removes it.
     */
    @Override
    public void removePlugin(String plugin) {
    }

    /**
     * This and the configurations, ext, java and repositories models are empty and read nothing
     * from the file, unlike the library's, which wrap the matching blocks.
     */
    @Override
    public AndroidModel android() {
        return new AndroidModel() {
        };
    }

    @Override
    public BuildScriptModel buildscript() {
        GradlePropertiesDslElement buildscript = myGradleDslFile.ensurePropertyElement(BuildScriptDslElement.BUILDSCRIPT);
        return () -> new DependenciesModelImpl(buildscript.ensurePropertyElement(DependenciesDslElement.DEPENDENCIES));
    }

    @Override
    public ConfigurationsModel configurations() {
        return new ConfigurationsModel() {
        };
    }

    @Override
    public DependenciesModel dependencies() {
        return new DependenciesModelImpl(myGradleDslFile.ensurePropertyElement(DependenciesDslElement.DEPENDENCIES));
    }

    @Override
    public ExtModel ext() {
        return new ExtModel() {
        };
    }

    @Override
    public JavaModel java() {
        return new JavaModel() {
        };
    }

    @Override
    public RepositoriesModel repositories() {
        return new RepositoriesModel() {
        };
    }

    @Override
    public Set<GradleFileModel> getInvolvedFiles() {
        return Collections.singleton(this);
    }

    @Override
    public void removeRepositoriesBlocks() {
        myGradleDslFile.removeProperty(RepositoriesDslElement.REPOSITORIES.name);
    }
}
