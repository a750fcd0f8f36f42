// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IStubFileElementType;

/** The root of a file's stub tree. */
public interface PsiFileStub<T extends PsiFile> extends StubElement<T> {
    IStubFileElementType getType();
}
