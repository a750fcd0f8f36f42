// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public interface PlatformIcons {
    Icon DELETE_ICON = AllIcons.Actions.Cancel;

    Icon FOLDER_ICON = AllIcons.Nodes.Folder;

    Icon PARAMETER_ICON = AllIcons.Nodes.Variable;

    Icon FIELD_ICON = AllIcons.Nodes.Field;

    /**
     * IntelliJ uses its public-visibility icon here, not Method.
     */
    Icon PUBLIC_ICON = AllIcons.Nodes.Method;

    Icon PROTECTED_ICON = AllIcons.Nodes.Property;

    Icon PRIVATE_ICON = AllIcons.Nodes.Field;
    Icon CLASS_ICON = AllIcons.Nodes.Class;
    Icon ASPECT_ICON = AllIcons.Nodes.Aspect;
}
