// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger;

import com.intellij.psi.PsiFile;

/** A line (zero-based) of a source file. */
public abstract class SourcePosition {
    public abstract PsiFile getFile();

    public abstract int getLine();
}
