// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util.registry;

import java.util.HashMap;
import java.util.Map;

/**
 * The IDE's advanced settings, by key; unset keys are off.
 */
public class Registry {
    private static final Map<String, RegistryValue> VALUES = new HashMap<>();

    public static synchronized RegistryValue get(String key) {
        return VALUES.computeIfAbsent(key, RegistryValue::new);
    }
}
