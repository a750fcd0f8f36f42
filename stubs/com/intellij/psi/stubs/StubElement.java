// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

import java.util.List;

public interface StubElement<T extends PsiElement> extends Stub {
    IStubElementType getStubType();

    @Override
    StubElement getParentStub();

    @Override
    List<StubElement> getChildrenStubs();

    T getPsi();

    <P extends PsiElement> P getParentStubOfType(Class<P> parentClass);
}
