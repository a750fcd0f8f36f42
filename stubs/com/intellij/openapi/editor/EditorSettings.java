// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor;

/** The settings of one editor. */
public class EditorSettings {
    private boolean variableInplaceRenameEnabled = true;

    public boolean isVariableInplaceRenameEnabled() {
        return variableInplaceRenameEnabled;
    }

    public void setVariableInplaceRenameEnabled(boolean enabled) {
        variableInplaceRenameEnabled = enabled;
    }
}
