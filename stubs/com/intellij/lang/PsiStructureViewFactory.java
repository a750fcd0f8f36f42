// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.psi.PsiFile;

/** Gives the structure view of a language's files (extension point lang.psiStructureViewFactory). */
public interface PsiStructureViewFactory {
    StructureViewBuilder getStructureViewBuilder(PsiFile psiFile);
}
