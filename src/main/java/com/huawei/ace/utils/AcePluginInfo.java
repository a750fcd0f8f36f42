package com.huawei.ace.utils;

import com.intellij.ide.plugins.PluginManager;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.extensions.PluginDescriptor;
import com.intellij.openapi.extensions.PluginId;

import java.util.Optional;

/**
 * Get ACE Plugin Information
 */
public class AcePluginInfo {
    /**
     * Returned whenever the real plugin name cannot be resolved.
     */
    private static final String DEFAULT_ACE_PLUGIN_NAME = "ACE Plugin";

    /**
     * Get plugin name from the descriptor of the plugin that contains this class.
     *
     * @return plugin name
     */
    public static String getPluginName() {
        final PluginId aceId = PluginManager.getPluginByClassName(AcePluginInfo.class.getCanonicalName());
        // A null id, a missing descriptor or a null name each empty the Optional, so this never
        // returns null.
        return Optional.ofNullable(aceId).map(PluginManagerCore::getPlugin).map(PluginDescriptor::getName)
                .orElse(DEFAULT_ACE_PLUGIN_NAME);
    }
}
