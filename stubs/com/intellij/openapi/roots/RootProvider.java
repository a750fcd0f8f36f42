// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

/** The roots of an SDK or library, by kind. */
public interface RootProvider {
    VirtualFile[] getFiles(OrderRootType rootType);
}
