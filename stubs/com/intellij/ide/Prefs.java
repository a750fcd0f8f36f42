// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide;

import com.intellij.ide.util.PropertiesComponent;

/** The IDE's preferences, kept with the application's settings under the config folder. */
public class Prefs {
    public static String get(String key, String defaultValue) {
        return PropertiesComponent.getInstance().getValue(key, defaultValue);
    }

    public static void put(String key, String value) {
        PropertiesComponent.getInstance().setValue(key, value);
    }

    public static void remove(String key) {
        PropertiesComponent.getInstance().setValue(key, (String) null);
    }
}
