// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots.libraries.ui;

import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * A root of an SDK or library, and its kind.
 */
public class OrderRoot {
    private final VirtualFile myFile;

    private final OrderRootType myType;

    public OrderRoot(VirtualFile file, OrderRootType type) {
        myFile = file;
        myType = type;
    }

    public VirtualFile getFile() {
        return myFile;
    }

    public OrderRootType getType() {
        return myType;
    }
}
