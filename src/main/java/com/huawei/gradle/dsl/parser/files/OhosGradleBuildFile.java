/*
 * Tells the Gradle DSL parser which top-level blocks of a build file become typed elements, adding
 * an ohos block to the usual ones such as buildscript, dependencies and repositories. The parser
 * asks the file for this map through the overridden getter, and the description found for a block
 * name creates that block's element. For ohos that element is OhosDslElement, whose own map then
 * leads on to defaultConfig and signingConfigs.
 */
package com.huawei.gradle.dsl.parser.files;

import com.android.tools.idea.gradle.dsl.parser.BuildModelContext;
import com.android.tools.idea.gradle.dsl.parser.build.BuildScriptDslElement;
import com.android.tools.idea.gradle.dsl.parser.build.SubProjectsDslElement;
import com.android.tools.idea.gradle.dsl.parser.configurations.ConfigurationsDslElement;
import com.android.tools.idea.gradle.dsl.parser.dependencies.DependenciesDslElement;
import com.android.tools.idea.gradle.dsl.parser.ext.ExtDslElement;
import com.android.tools.idea.gradle.dsl.parser.files.GradleBuildFile;
import com.android.tools.idea.gradle.dsl.parser.java.JavaDslElement;
import com.android.tools.idea.gradle.dsl.parser.plugins.PluginsDslElement;
import com.android.tools.idea.gradle.dsl.parser.repositories.RepositoriesDslElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import com.google.common.collect.ImmutableMap;
import com.huawei.gradle.dsl.parser.ohos.OhosDslElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class OhosGradleBuildFile extends GradleBuildFile {
    /**
     * Keys are the block names as written in the script; ImmutableMap keeps insertion order and
     * throws at build time if a key is repeated.
     */
    public static final ImmutableMap<String, PropertiesElementDescription> OHOS_CHILD_PROPERTIES_ELEMENTS_MAP =
            new ImmutableMap.Builder<String, PropertiesElementDescription>()
                    .put("buildscript", BuildScriptDslElement.BUILDSCRIPT)
                    .put("configurations", ConfigurationsDslElement.CONFIGURATIONS)
                    .put("dependencies", DependenciesDslElement.DEPENDENCIES)
                    .put("ext", ExtDslElement.EXT)
                    .put("java", JavaDslElement.JAVA)
                    .put("repositories", RepositoriesDslElement.REPOSITORIES)
                    .put("subprojects", SubProjectsDslElement.SUBPROJECTS)
                    .put("plugins", PluginsDslElement.PLUGINS)
                    .put("ohos", OhosDslElement.OHOS)
                    .build();

    /**
     * Passes everything to GradleBuildFile unchanged; in this class, only the child map below
     * differs from the base file.
     */
    public OhosGradleBuildFile(@NotNull VirtualFile file, @NotNull Project project, @NotNull String moduleName,
                               @NotNull BuildModelContext context) {
        super(file, project, moduleName, context);
    }

    @Override
    @NotNull
    protected ImmutableMap<String, PropertiesElementDescription> getChildPropertiesElementsDescriptionMap() {
        return OHOS_CHILD_PROPERTIES_ELEMENTS_MAP;
    }
}
