// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json.psi;

import com.intellij.psi.PsiFile;

import java.util.List;

/** A JSON file. */
public interface JsonFile extends JsonElement, PsiFile {
    /** The first top-level value, or null. */
    JsonValue getTopLevelValue();

    List<JsonValue> getAllTopLevelValues();
}
