// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

/** A registered stub index: its key and version. */
public interface StubIndexExtension<K, Psi extends PsiElement> {
    StubIndexKey<K, Psi> getKey();

    int getVersion();
}
