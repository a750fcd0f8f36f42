// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json.psi;

import com.intellij.psi.PsiNamedElement;

/** A property of a JSON object: "name": value. */
public interface JsonProperty extends JsonElement, PsiNamedElement {
    JsonValue getNameElement();

    /** The value, or null while it is missing. */
    JsonValue getValue();
}
