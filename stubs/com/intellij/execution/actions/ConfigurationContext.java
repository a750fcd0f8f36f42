// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.actions;

import com.intellij.execution.Location;
import com.intellij.execution.PsiLocation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

/** Where a run is asked for: an element of the code, its module and project. */
public class ConfigurationContext {
    private final Location<PsiElement> location;
    private final Module module;
    private final Project project;

    public ConfigurationContext(PsiElement element) {
        this.location = element == null ? null : new PsiLocation<>(element);
        this.module = element == null ? null : ModuleUtilCore.findModuleForPsiElement(element);
        this.project = element == null ? null : element.getProject();
    }

    public Location getLocation() {
        return location;
    }

    public PsiElement getPsiLocation() {
        return location == null ? null : location.getPsiElement();
    }

    public Module getModule() {
        return module;
    }

    public Project getProject() {
        return project;
    }
}
