// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileTypes;

import javax.swing.Icon;

/** A kind of file: its name, description, default extension and icon. */
public interface FileType {
    String getName();

    String getDescription();

    String getDefaultExtension();

    Icon getIcon();

    default boolean isBinary() {
        return false;
    }

    default boolean isReadOnly() {
        return false;
    }
}
