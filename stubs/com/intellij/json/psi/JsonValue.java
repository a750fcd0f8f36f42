// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json.psi;

/** A JSON value: an object, an array or a literal. */
public interface JsonValue extends JsonElement {
}
