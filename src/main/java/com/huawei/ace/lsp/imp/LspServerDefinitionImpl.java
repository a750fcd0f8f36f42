/*
 * Defines how the ACE language server is started and what it receives at initialization.
 * getInitializationOptions combines the cached module list for the root URI with fixed client,
 * device and logging settings.
 */
package com.huawei.ace.lsp.imp;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.ace.lsp.AceLanguageServer;
import com.huawei.ace.lsp.DeviceType;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;

import java.net.URI;
import java.util.Locale;
import java.util.Map;

import org.wso2.lsp4intellij.client.languageserver.serverdefinition.RawCommandServerDefinition;

/**
 * ServerDefinition
 */
public class LspServerDefinitionImpl extends RawCommandServerDefinition {
    private static final String CLIENT_PLATFORM = "intellij";

    private static final String LOG_LEVEL = "INFO";

    private static final Logger LOG = Logger.getInstance(LspServerDefinitionImpl.class);

    public LspServerDefinitionImpl(String ext, Map<String, String> languageIds, String[] command) {
        super(ext, languageIds, command);
    }

    /**
     * getInitializationOptions
     *
     * @param rootUri rootUri of project
     * @return init param of lsp server
     */
    @Override
    public Object getInitializationOptions(URI rootUri) {
        JsonObject result = new JsonObject();
        // rootUri.toString() is the cache key, so modules appear only if changeLspConfig cached
        // them under the same URI string before startup; otherwise an empty array is sent.
        result.add("modules", LspModuleConfiguration.getModuleInfo(rootUri.toString()));
        JsonArray jsonArray = new JsonArray();
        // The deviceType sent here is always the single FITNESS_WATCH code, independent of the
        // modules' own device types.
        jsonArray.add(DeviceType.FITNESS_WATCH.getValue());
        result.add("deviceType", jsonArray);
        result.addProperty("clientType", CLIENT_PLATFORM);
        result.addProperty("loggerLevel", LOG_LEVEL);
        result.addProperty("loggerPath", PathManager.getLogPath());
        // The workspace path is the server base path with /out appended.
        result.addProperty("lspServerWorkspacePath", AceLanguageServer.getServerBasePath() + "/out");
        LOG.info(String.format(Locale.ROOT, "Ace lsp init param url: %s and message: %s", rootUri.toString(), result));
        return result;
    }
}
