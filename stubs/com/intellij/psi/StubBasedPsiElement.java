// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.stubs.StubElement;

/** A PSI element that may be backed by a stub. */
public interface StubBasedPsiElement<T extends StubElement> extends PsiElement {
    T getStub();
}
