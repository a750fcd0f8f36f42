// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.rename;

import com.intellij.openapi.extensions.ExtensionPointName;

/**
 * Renames what is selected, where it can.
 */
public interface RenameHandler {
    ExtensionPointName<RenameHandler> EP_NAME = ExtensionPointName.create("com.intellij.renameHandler");
}
