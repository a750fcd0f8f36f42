// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger;

import com.intellij.openapi.vfs.VirtualFile;

/** A place in a source file: its line (zero-based) and offset. */
public interface XSourcePosition {
    int getLine();

    int getOffset();

    VirtualFile getFile();
}
