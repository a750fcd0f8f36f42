// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiReference;

/** A reference that a rename rebinds to the renamed element instead of renaming its text. */
public interface BindablePsiReference extends PsiReference {
}
