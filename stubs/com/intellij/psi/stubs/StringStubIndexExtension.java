// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

public abstract class StringStubIndexExtension<Psi extends PsiElement> extends AbstractStubIndex<String, Psi> {
}
