// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.util.Key;

public interface PathChooserDialog {
    Key<Boolean> PREFER_LAST_OVER_EXPLICIT = Key.create("PREFER_LAST_OVER_EXPLICIT");
}
