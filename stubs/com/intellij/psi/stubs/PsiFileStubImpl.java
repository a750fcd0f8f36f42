// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IStubFileElementType;

/** The root stub of a file; its PSI is the file it was built from (none once read back from storage). */
public class PsiFileStubImpl<T extends PsiFile> extends StubBase<T> implements PsiFileStub<T> {
    public PsiFileStubImpl(T file) {
        super(null, null);
        setPsi(file);
    }

    @Override
    public IStubFileElementType getType() {
        T file = getPsi();
        IElementType type = file == null ? null : file.getNode().getElementType();
        return type instanceof IStubFileElementType ? (IStubFileElementType) type : null;
    }
}
