// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;

public interface Project extends ComponentManager, UserDataHolder {
    String getName();

    String getBasePath();

    VirtualFile getBaseDir();

    String getPresentableUrl();

    String getLocationHash();

    boolean isOpen();

    boolean isDefault();
}
