// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class Prefs {
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    public static String get(String key, String defaultValue) {
        return VALUES.getOrDefault(key, defaultValue);
    }

    public static void put(String key, String value) {
        VALUES.put(key, value);
    }

    public static void remove(String key) {
        VALUES.remove(key);
    }
}
