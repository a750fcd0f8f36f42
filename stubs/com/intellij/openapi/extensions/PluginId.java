// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.extensions;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class PluginId {
    private static final Map<String, PluginId> IDS = new ConcurrentHashMap<>();

    private final String idString;

    private PluginId(String idString) {
        this.idString = idString;
    }

    /** One instance an id, so that ids compare by identity as well. */
    public static PluginId getId(String idString) {
        return IDS.computeIfAbsent(idString, PluginId::new);
    }

    @Override
    public String toString() {
        return idString;
    }
}
