package com.huawei.harmony;

import com.huawei.ohos.zbuild.model.DefaultConfigModel;
import com.huawei.ohos.zbuild.model.DependenciesModel;
import com.huawei.ohos.zbuild.model.HarmonyArtifactModel;
import com.huawei.ohos.zbuild.model.HarmonyProject;
import com.huawei.ohos.zbuild.model.SourceSetsProvider;
import com.huawei.ohos.zbuild.model.VariantModel;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The models the ohos Gradle plug-in hands to a sync, as Gradle's tooling API does: interface instances whose getters
 * answer what was given, and empty collections or null for the rest.
 */
public final class GradleModels {
    private GradleModels() {
    }

    public static <T> T model(Class<T> type, Object... namesAndValues) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            values.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type, Serializable.class},
            (proxy, method, args) -> {
                String name = method.getName();
                if (values.containsKey(name)) {
                    return values.get(name);
                }
                Class<?> returned = method.getReturnType();
                if (name.equals("equals")) {
                    return proxy == args[0];
                } else if (name.equals("hashCode")) {
                    return System.identityHashCode(proxy);
                } else if (name.equals("toString")) {
                    return type.getSimpleName() + values;
                } else if (Map.class.isAssignableFrom(returned)) {
                    return Collections.emptyMap();
                } else if (Collection.class.isAssignableFrom(returned)) {
                    return Collections.emptyList();
                }
                return null;
            }));
    }

    /** A module named after its folder with the variants debug (default) and release, sources in src/main/java. */
    public static HarmonyProject entryProject(File moduleDir) {
        SourceSetsProvider main = model(SourceSetsProvider.class, "getName", "main",
            "getConfigJsonFile", new File(moduleDir, "src/main/config.json"),
            "getJavaSourceDirectories", List.of(new File(moduleDir, "src/main/java")),
            "getResourcesDirectories", List.of(new File(moduleDir, "src/main/resources")));
        SourceSetsProvider ohosTest = model(SourceSetsProvider.class, "getName", "ohosTest",
            "getJavaSourceDirectories", List.of(new File(moduleDir, "src/ohosTest/java")));
        SourceSetsProvider unitTest = model(SourceSetsProvider.class, "getName", "test",
            "getJavaSourceDirectories", List.of(new File(moduleDir, "src/test/java")));
        Map<String, VariantModel> variants = new LinkedHashMap<>();
        Map<String, VariantModel> ohosTestVariants = new LinkedHashMap<>();
        for (String name : Arrays.asList("debug", "release")) {
            String capital = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            variants.put(name, variant(moduleDir, name, "assemble" + capital, VariantModel.MAIN_VARIANT));
            ohosTestVariants.put(name + "OhosTest",
                variant(moduleDir, name + "OhosTest", "assemble" + capital + "OhosTest", VariantModel.OHOS_TEST_VARIANT));
        }
        return model(HarmonyProject.class, "getName", moduleDir.getName(),
            "getDefaultConfig", model(DefaultConfigModel.class, "getCompatibleSdkVersion", 4,
                "getSourceSetsProvider", main, "getExtraOhosTestSourceSetsProvider", ohosTest,
                "getExtraUnitTestSourceSetsProvider", unitTest),
            "getMainVariants", variants, "getExtraOhosTestVariants", ohosTestVariants,
            "getVariantNames", List.of("debug", "release"), "getDefaultVariantName", "debug",
            "getBuildFolder", new File(moduleDir, "build"), "getCompileSdkVersion", 5);
    }

    private static VariantModel variant(File moduleDir, String name, String assembleTask, String type) {
        Map<String, String> facet = new HashMap<>();
        facet.put("MODULE_TYPE", "entry");
        facet.put("DEBUGGABLE", String.valueOf(name.startsWith("debug")));
        facet.put("HAP_OUTPUT_FOLDER_PATH", new File(moduleDir, "build/outputs/hap/" + name).getPath());
        HarmonyArtifactModel artifact = model(HarmonyArtifactModel.class, "getName", "main",
            "getCompileDependencies", model(DependenciesModel.class),
            "getSourceSetsProvider", model(SourceSetsProvider.class, "getName", name),
            "getAssembleTaskName", assembleTask, "getGenerateResourcesTaskName", "generate" + name + "Resources",
            "getOutputFolders", new File(moduleDir, "build/intermediates/javac/" + name + "/classes"));
        return model(VariantModel.class, "getName", name, "getMainHarmonyArtifacts", artifact,
            "getBuildTypeName", name.replace("OhosTest", ""), "getVariantType", type,
            "getVariantFacetConfigurationMap", facet);
    }
}
