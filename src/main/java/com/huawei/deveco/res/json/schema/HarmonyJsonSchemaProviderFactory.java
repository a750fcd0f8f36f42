/*
 * Registers the JSON schema providers the IDE queries for a project: one for lite-device
 * config.json files, one for rich-device ones, and one for element resource files. Each call
 * builds new provider instances. The two config providers are also stored on the project under
 * public keys, so other code can reach these same instances.
 */
package com.huawei.deveco.res.json.schema;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * HarmonyJsonSchemaProviderFactory
 *
 */
public class HarmonyJsonSchemaProviderFactory implements JsonSchemaProviderFactory {
    /**
     * LITE_CONFIG_SCHEMA_PROVIDER_KEY
     */
    public static final Key<HarmonyConfigSchemaProvider> LITE_CONFIG_SCHEMA_PROVIDER_KEY =
            Key.create("configSchema_lite");
    /**
     * RICH_CONFIG_SCHEMA_PROVIDER_KEY
     */
    public static final Key<HarmonyConfigSchemaProvider> RICH_CONFIG_SCHEMA_PROVIDER_KEY =
            Key.create("configSchema_rich");

    /**
     * Resource names of the bundled schemas; the lite and rich names are also the file names
     * looked up in the SDK's configcheck folder.
     */
    private static final String CONFIG_SCHEMA_LITE_NAME = "configSchema_lite.json";
    private static final String CONFIG_SCHEMA_RICH_NAME = "configSchema_rich.json";
    private static final String ELEMENT_RESOURCE_SCHEMA_NAME = "elementResourceSchema.json";

    /**
     * 返回json file provider
     *
     * @param project project
     * @return json file provider list
     */
    @NotNull
    @Override
    public List<JsonSchemaFileProvider> getProviders(@NotNull Project project) {
        List<JsonSchemaFileProvider> result = new ArrayList<>();
        final HarmonyConfigSchemaProvider liteProvider = new HarmonyConfigSchemaLiteProvider(project, CONFIG_SCHEMA_LITE_NAME);
        final HarmonyConfigSchemaProvider richProvider = new HarmonyConfigSchemaRichProvider(project, CONFIG_SCHEMA_RICH_NAME);
        result.add(liteProvider);
        result.add(richProvider);
        result.add(new HarmonyResourceSchemaProvider(project, ELEMENT_RESOURCE_SCHEMA_NAME));

        // Each call replaces any earlier providers under these keys, so the keys hold the
        // instances from the latest call.
        project.putUserData(LITE_CONFIG_SCHEMA_PROVIDER_KEY, liteProvider);
        project.putUserData(RICH_CONFIG_SCHEMA_PROVIDER_KEY, richProvider);

        return result;
    }
}
