// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json.psi;

import java.util.List;

/** A JSON array: its values in order. */
public interface JsonArray extends JsonContainer {
    List<JsonValue> getValueList();
}
