// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json.psi;

import java.util.List;

/** A JSON object: its properties in order. */
public interface JsonObject extends JsonContainer {
    List<JsonProperty> getPropertyList();

    /** The first property with the name, or null. */
    default JsonProperty findProperty(String name) {
        for (JsonProperty property : getPropertyList()) {
            if (name.equals(property.getName())) {
                return property;
            }
        }
        return null;
    }
}
