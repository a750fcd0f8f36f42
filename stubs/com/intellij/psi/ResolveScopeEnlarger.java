// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.SearchScope;

/** Widens the scope in which the references of a file resolve (extension point resolveScopeEnlarger). */
public abstract class ResolveScopeEnlarger {
    /** The scope added for the file; null adds nothing. */
    public abstract SearchScope getAdditionalResolveScope(VirtualFile file, Project project);
}
