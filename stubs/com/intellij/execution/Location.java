// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

/** A place in the code something is run from. */
public abstract class Location<E extends PsiElement> {
    public abstract E getPsiElement();

    public abstract Project getProject();

    public abstract Module getModule();
}
