// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Changes to an SDK, made when committed.
 */
public interface SdkModificator {
    void setSdkAdditionalData(SdkAdditionalData data);

    void addRoot(VirtualFile root, OrderRootType rootType);

    void removeAllRoots();

    void commitChanges();
}
