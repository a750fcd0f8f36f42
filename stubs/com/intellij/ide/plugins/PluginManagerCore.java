// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

public class PluginManagerCore {
    /** The descriptor of the hosted plug-in with that id, or null. */
    public static IdeaPluginDescriptor getPlugin(PluginId id) {
        for (IdeaPluginDescriptor plugin : PluginManager.getPlugins()) {
            if (plugin.getPluginId() == id) {
                return plugin;
            }
        }
        return null;
    }
}
