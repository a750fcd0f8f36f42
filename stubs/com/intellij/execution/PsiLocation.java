// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class PsiLocation<E extends PsiElement> extends Location<E> {
    private final Project project;
    private final E element;

    public PsiLocation(Project project, E element) {
        this.project = project;
        this.element = element;
    }

    public PsiLocation(E element) {
        this(element.getProject(), element);
    }

    @Override
    public E getPsiElement() {
        return element;
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public Module getModule() {
        return ModuleUtilCore.findModuleForPsiElement(element);
    }
}
