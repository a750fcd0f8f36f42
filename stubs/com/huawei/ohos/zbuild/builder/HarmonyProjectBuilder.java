// Stand-in for the maker's ohos Gradle plug-in (com.huawei.ohos:hap): only the model it hands to a sync.
package com.huawei.ohos.zbuild.builder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;
import com.android.tools.idea.gradle.dsl.parser.files.GradleBuildFile;
import com.huawei.ohos.zbuild.model.BuildType;
import com.huawei.ohos.zbuild.model.BuildTypeContainer;
import com.huawei.ohos.zbuild.model.DefaultConfigModel;
import com.huawei.ohos.zbuild.model.DependenciesModel;
import com.huawei.ohos.zbuild.model.HarmonyArtifactModel;
import com.huawei.ohos.zbuild.model.HarmonyProject;
import com.huawei.ohos.zbuild.model.SigningConfig;
import com.huawei.ohos.zbuild.model.SourceSetsProvider;
import com.huawei.ohos.zbuild.model.VariantModel;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The HarmonyProject model that the ohos Gradle plug-in makes of a Gradle project that applies its hap or library
 * plug-in. Neither Gradle nor the plug-in runs here: the model is read from the project's build.gradle (its ohos
 * block: compileSdkVersion, defaultConfig's compatibleSdkVersion, buildTypes and signingConfigs) and config.json, in
 * the plug-in's folder layout. Each build type (debug and release, and those the block adds) is a variant, with an
 * ohos test and a unit test variant. The models answer as the tooling API's do: values given, else empty or null.
 */
public final class HarmonyProjectBuilder {
    private static final Pattern APPLIED_PLUGIN =
            Pattern.compile("(?:plugin\\s*:|\\bid\\s*\\(?)\\s*['\"]com\\.huawei\\.ohos\\.(hap|library)['\"]");

    private HarmonyProjectBuilder() {
    }

    /** The model of the Gradle project in the folder, or null when its build.gradle applies neither plug-in. */
    public static HarmonyProject build(File projectDir) {
        File buildFile = new File(projectDir, "build.gradle");
        Matcher plugin;
        try {
            plugin = APPLIED_PLUGIN.matcher(new String(Files.readAllBytes(buildFile.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        // A plug-in applied only through another script, such as one pulled in by apply from, is
        // not matched, so null comes back here where Gradle, which runs the whole script, would
        // have applied it.
        if (!plugin.find()) {
            return null;
        }
        GradleBuildFile dsl = new GradleBuildFile(LocalFileSystem.getInstance().findFileByIoFile(buildFile), null,
                projectDir.getName(), null);
        dsl.parse();
        GradlePropertiesDslElement ohos = block(dsl, "ohos");
        // Only values written in this file's ohos block are read: a compileSdkVersion set from
        // another script, such as the root project's, is not seen and the next check throws, where
        // Gradle would have applied it.
        Object compileSdkVersion = ohos == null ? null : ohos.getLiteralValue("compileSdkVersion");
        if (!(compileSdkVersion instanceof Integer)) {
            throw new IllegalStateException("compileSdkVersion is not specified in " + buildFile);
        }
        Object compatibleSdkVersion = block(ohos, "defaultConfig") == null ? null
                : block(ohos, "defaultConfig").getLiteralValue("compatibleSdkVersion");
        String moduleType = moduleType(new File(projectDir, "src/main/config.json"));
        if (moduleType == null && "library".equals(plugin.group(1))) {
            moduleType = "har";
        }

        Set<String> buildTypeNames = new LinkedHashSet<>(List.of("debug", "release"));
        GradlePropertiesDslElement buildTypes = block(ohos, "buildTypes");
        if (buildTypes != null) {
            buildTypes.getValues(GradlePropertiesDslElement.class).forEach(type -> buildTypeNames.add(type.getName()));
        }
        Map<String, VariantModel> variants = new LinkedHashMap<>();
        Map<String, VariantModel> ohosTestVariants = new LinkedHashMap<>();
        Map<String, VariantModel> unitTestVariants = new LinkedHashMap<>();
        Map<String, BuildTypeContainer> buildTypeContainers = new LinkedHashMap<>();
        for (String name : buildTypeNames) {
            GradlePropertiesDslElement buildType = block(buildTypes, name);
            Object debuggable = buildType == null ? null : buildType.getLiteralValue("debuggable");
            Map<String, String> facet = new HashMap<>();
            facet.put("MODULE_TYPE", moduleType);
            facet.put("DEBUGGABLE", String.valueOf(debuggable == null ? "debug".equals(name) : debuggable));
            variants.put(name, variant(projectDir, name, name, VariantModel.MAIN_VARIANT, facet));
            ohosTestVariants.put(name + "OhosTest",
                    variant(projectDir, name + "OhosTest", name, VariantModel.OHOS_TEST_VARIANT, facet));
            unitTestVariants.put(name + "UnitTest",
                    variant(projectDir, name + "UnitTest", name, VariantModel.UNIT_TEST_VARIANT, facet));
            GradlePropertiesDslElement signing = block(block(ohos, "signingConfigs"), name);
            Object storeFile = signing == null ? null : signing.getLiteralValue("storeFile");
            SigningConfig signingConfig = model(SigningConfig.class, "getName", name,
                    "getStoreFile", storeFile == null ? null : new File(projectDir, storeFile.toString()));
            buildTypeContainers.put(name, model(BuildTypeContainer.class,
                    "getBuildType", model(BuildType.class, "getName", name, "getSigningConfig", signingConfig),
                    "getSourceSetsProvider", sourceSets(projectDir, name)));
        }
        return model(HarmonyProject.class, "getName", projectDir.getName(),
                "getDefaultConfig", model(DefaultConfigModel.class,
                        "getCompatibleSdkVersion",
                        compatibleSdkVersion == null ? compileSdkVersion : compatibleSdkVersion,
                        "getSourceSetsProvider", sourceSets(projectDir, "main"),
                        "getExtraOhosTestSourceSetsProvider", sourceSets(projectDir, "ohosTest"),
                        "getExtraUnitTestSourceSetsProvider", sourceSets(projectDir, "test")),
                "getMainVariants", variants, "getExtraOhosTestVariants", ohosTestVariants,
                "getExtraUnitTestVariants", unitTestVariants, "getBuildTypes", buildTypeContainers,
                "getVariantNames", new ArrayList<>(variants.keySet()), "getDefaultVariantName", "debug",
                "getBuildFolder", new File(projectDir, "build"), "getCompileSdkVersion", compileSdkVersion);
    }

    private static VariantModel variant(File projectDir, String name, String buildType, String type,
            Map<String, String> facet) {
        String capitalized = name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1);
        Map<String, String> configuration = new HashMap<>(facet);
        // Output folders always sit under projectDir/build here, even when the build file moves
        // Gradle's buildDir, which Gradle itself would follow.
        configuration.put("HAP_OUTPUT_FOLDER_PATH", new File(projectDir, "build/outputs/hap/" + name).getPath());
        // Compile dependencies are always empty here, whatever the build file declares, unlike a
        // Gradle sync, which reports the declared ones.
        HarmonyArtifactModel artifact = model(HarmonyArtifactModel.class, "getName", "main",
                "getCompileDependencies", model(DependenciesModel.class),
                "getSourceSetsProvider", sourceSets(projectDir, name),
                "getAssembleTaskName", "assemble" + capitalized,
                "getGenerateResourcesTaskName", "generate" + capitalized + "Resources",
                "getOutputFolders", new File(projectDir, "build/intermediates/javac/" + name + "/classes"));
        return model(VariantModel.class, "getName", name, "getMainHarmonyArtifacts", artifact,
                "getBuildTypeName", buildType, "getVariantType", type,
                "getVariantFacetConfigurationMap", configuration);
    }

    /** The source set's folders in the plug-in's layout: src/NAME/java, resources, idl and js, and its config.json. */
    private static SourceSetsProvider sourceSets(File projectDir, String name) {
        File dir = new File(projectDir, "src/" + name);
        return model(SourceSetsProvider.class, "getName", name, "getConfigJsonFile", new File(dir, "config.json"),
                "getJavaSourceDirectories", List.of(new File(dir, "java")),
                "getResourcesDirectories", List.of(new File(dir, "resources")),
                "getZidlDirectories", List.of(new File(dir, "idl")), "getJsDirectories", List.of(new File(dir, "js")));
    }

    private static String moduleType(File configJson) {
        try {
            String text = new String(Files.readAllBytes(configJson.toPath()), StandardCharsets.UTF_8);
            JSONObject module = JSON.parseObject(text).getJSONObject("module");
            return module == null || module.getJSONObject("distro") == null ? null
                    : module.getJSONObject("distro").getString("moduleType");
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static GradlePropertiesDslElement block(GradlePropertiesDslElement parent, String name) {
        GradleDslElement element = parent == null ? null : parent.getPropertyElement(name);
        return element instanceof GradlePropertiesDslElement ? (GradlePropertiesDslElement) element : null;
    }

    /** A model of the interface whose getters answer the given values, and empty collections or null otherwise. */
    private static <T> T model(Class<T> type, Object... gettersAndValues) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < gettersAndValues.length; i += 2) {
            values.put((String) gettersAndValues[i], gettersAndValues[i + 1]);
        }
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return type.getSimpleName() + values;
                default:
                    if (values.containsKey(method.getName())) {
                        return values.get(method.getName());
                    }
                    Class<?> returned = method.getReturnType();
                    return Map.class.isAssignableFrom(returned) ? Collections.emptyMap()
                            : Collection.class.isAssignableFrom(returned) ? Collections.emptyList() : null;
            }
        }));
    }
}
