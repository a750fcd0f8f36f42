// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json.psi;

/** A JSON string, number, boolean or null. */
public interface JsonLiteral extends JsonValue {
}
