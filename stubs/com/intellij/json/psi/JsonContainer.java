// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json.psi;

/** A JSON object or array. */
public interface JsonContainer extends JsonValue {
}
