// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public interface PlatformIcons {
    Icon DELETE_ICON = AllIcons.Actions.Cancel;

    Icon FOLDER_ICON = AllIcons.Nodes.Folder;

    Icon FIELD_ICON = AllIcons.Nodes.Field;
}
