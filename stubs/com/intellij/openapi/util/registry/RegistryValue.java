// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util.registry;

/**
 * One advanced setting.
 */
public class RegistryValue {
    private String myValue = "false";

    RegistryValue(String key) {
    }

    public boolean asBoolean() {
        return Boolean.parseBoolean(myValue);
    }

    public void setValue(boolean value) {
        myValue = String.valueOf(value);
    }
}
