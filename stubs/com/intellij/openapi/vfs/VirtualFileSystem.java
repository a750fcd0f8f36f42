// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.vfs;

public class VirtualFileSystem {
    public VirtualFile findFileByPath(String path) {
        return null;
    }
}
