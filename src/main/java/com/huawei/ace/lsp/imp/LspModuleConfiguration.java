/*
 * Holds per-project ACE module settings and pushes them to the language client. changeLspConfig
 * normalizes the module list received for a project, caches it under the project URI and hands a
 * modules-plus-clientType message to the project's AceIntellijLanguageClient. getModuleInfo reads
 * that cache, and LspServerDefinitionImpl uses it for the server's initialize options. Normalizing
 * turns each module's deviceType string into an array of numeric device codes. It also fills a
 * missing aceLoaderPath from the module's sdkJsPath or else from the SDK location stored in IDE
 * properties.
 */
package com.huawei.ace.lsp.imp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.ace.lsp.AceIntellijLanguageClient;
import com.huawei.ace.lsp.DeviceType;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.eclipse.lsp4j.DidChangeConfigurationParams;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * LspModuleConfiguration
 */
public final class LspModuleConfiguration {
    private static final Logger LOG = Logger.getInstance(LspModuleConfiguration.class);

    private static final String CLIENT_PLATFORM = "intellij";

    /**
     * Shared cache keyed by project URI string; each changeLspConfig call replaces its entry,
     * nothing here removes entries, and unknown keys get a new empty array.
     */
    private static Map<String, JsonArray> PROJECT_INFO = new HashMap<>();

    /**
     * Application-level property read only when a module has no sdkJsPath.
     */
    private static final String SDK_PATH_KEY = "huawei.sdk.location";

    private LspModuleConfiguration() {
    }

    /**
     * getModuleInfo
     *
     * @param url url of project
     * @return JsonArray
     */
    @NotNull
    public static JsonArray getModuleInfo(String url) {
        JsonArray result = PROJECT_INFO.get(url);
        return result != null ? result : new JsonArray();
    }

    /**
     * changeLspConfig
     * @param project project
     * @param val val
     */
    public static void changeLspConfig(@NotNull Project project, @NotNull JsonArray val) {
        // An empty list leaves both the cache and the client configuration untouched.
        if (val.size() == 0) {
            LOG.info("module info is null");
            return;
        }
        LOG.info(String.format(Locale.ROOT, "Ace lsp config from project: %s", val));
        JsonArray moduleInfo = transModulesDataToLsp(val);
        // Cached before notifying, so a later getModuleInfo for this URI returns the modules even
        // when the project has no language client component.
        PROJECT_INFO.put(FileUtils.projectToUri(project), moduleInfo);
        JsonObject configMessage = new JsonObject();
        configMessage.add("modules", moduleInfo);
        configMessage.addProperty("clientType", CLIENT_PLATFORM);
        AceIntellijLanguageClient languageClient = project.getComponent(AceIntellijLanguageClient.class);
        if (languageClient != null) {
            languageClient.setChangeConfigurationParams(new DidChangeConfigurationParams(configMessage));
            LOG.info(String.format(Locale.ROOT, "Ace lsp config update: %s", configMessage));
        }
    }

    private static JsonArray transModulesDataToLsp(@NotNull JsonArray message) {
        JsonArray moduleInfo = new JsonArray();
        // Elements are modified in place, so the caller's array ends up holding the converted
        // values too; a non-object element makes getAsJsonObject throw, and this loop does not
        // catch that.
        for (JsonElement projectObject : message) {
            JsonElement deviceElement = projectObject.getAsJsonObject().get("deviceType");
            // Modules without deviceType are left out of the result entirely.
            if (deviceElement == null) {
                continue;
            }
            try {
                // All whitespace is removed first, so "a, b" becomes "a,b" and splits cleanly.
                String deviceName = deviceElement.getAsString().replaceAll("\\s*", "");
                projectObject.getAsJsonObject().add("deviceType", getDeviceTypes(deviceName));
            } catch (AssertionError e) {
                LOG.info(String.format(Locale.ROOT, "Ace lsp config illegal type: %s", deviceElement.getAsString()));
                continue;
            }
            JsonElement aceLoaderPathElement = projectObject.getAsJsonObject().get("aceLoaderPath");
            // An explicit aceLoaderPath is kept; only a missing one is derived, and one that
            // cannot be derived is stored as an empty string.
            if (aceLoaderPathElement == null) {
                JsonElement sdkJsPathElement = projectObject.getAsJsonObject().get("sdkJsPath");
                projectObject.getAsJsonObject().addProperty("aceLoaderPath", getAceLoaderPath(sdkJsPathElement));
            }

            moduleInfo.add(projectObject);
        }
        return moduleInfo;
    }

    /**
     * Names whose DeviceType value is 0 are skipped, so the array can be empty; order and
     * duplicates follow the input string.
     */
    private static JsonArray getDeviceTypes(@NotNull String deviceNames) {
        final JsonArray jsonArray = new JsonArray();

        String[] deviceArray = deviceNames.split(",");
        Arrays.asList(deviceArray).forEach(deviceName -> {
            int typeValue = DeviceType.valueof(deviceName).getValue();
            if (typeValue != 0) {
                jsonArray.add(typeValue);
            }
        });
        return jsonArray;
    }

    /**
     * The fallback to IDE properties happens only when the sdkJsPath key is absent; a blank or
     * non-directory sdkJsPath returns empty. The parent directory is used, so /sdk/js/3 gives
     * /sdk/js/build-tools/ace-loader, with the platform separator, returned only if it exists.
     */
    private static String getAceLoaderPath(JsonElement sdkJsPathElement) {
        if (sdkJsPathElement != null) {
            String sdkJsPath = sdkJsPathElement.getAsString();
            if (StringUtils.isBlank(sdkJsPath)) {
                return "";
            }
            File file = new File(sdkJsPath);
            if (!file.exists() || !file.isDirectory()) {
                return "";
            }
            final String aceLoaderPath = file.getParent() + File.separator
                + "build-tools" + File.separator + "ace-loader";
            final File aceLoaderDir = new File(aceLoaderPath);
            if (!aceLoaderDir.exists()) {
                return "";
            }
            return aceLoaderPath;
        }
        return getAceLoaderPathFromFile();
    }

    /**
     * Looks under <sdk>/js for directories named only with digits and dots, such as 2.0.1, and
     * returns the first whose build-tools/ace-loader exists. File.listFiles guarantees no order,
     * so with several versions the chosen one is not fixed.
     */
    private static String getAceLoaderPathFromFile() {
        String sdkPath = PropertiesComponent.getInstance().getValue(SDK_PATH_KEY);
        if (StringUtils.isBlank(sdkPath)) {
            return "";
        }
        File file = new File(sdkPath + File.separator + "js");
        if (!file.exists() || !file.isDirectory()) {
            return "";
        }
        File[] files = file.listFiles();
        if (files == null) {
            return "";
        }
        for (File dir : files) {
            String pattern = "[.0-9]+";
            if (Pattern.matches(pattern, dir.getName())) {
                final String aceLoaderPath = sdkPath + File.separator + "js" + File.separator + dir.getName()
                    + File.separator + "build-tools" + File.separator + "ace-loader";
                final File aceLoaderDir = new File(aceLoaderPath);
                if (aceLoaderDir.exists()) {
                    return aceLoaderPath;
                }
            }
        }
        return "";
    }
}
