// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.stubs.StubElement;

/** Builds a file's stub tree. */
public interface StubBuilder {
    StubElement buildStubTree(PsiFile file);
}
