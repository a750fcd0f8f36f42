// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.stubs;

/** Receives the keys a stub is indexed under. */
public interface IndexSink {
    <Psi extends com.intellij.psi.PsiElement, K> void occurrence(StubIndexKey<K, Psi> indexKey, K value);
}
