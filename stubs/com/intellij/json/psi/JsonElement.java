// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json.psi;

import com.intellij.psi.NavigatablePsiElement;

/** An element of a JSON file. */
public interface JsonElement extends NavigatablePsiElement {
}
