// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A file the IDE doesn't parse, such as an image. */
public interface PsiBinaryFile extends PsiFile {
}
