// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JTree;

public interface FileSystemTree {
    JTree getTree();

    VirtualFile getSelectedFile();
}
