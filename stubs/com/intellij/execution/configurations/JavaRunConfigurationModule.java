// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;

public class JavaRunConfigurationModule extends RunConfigurationModule {
    private final boolean classesInLibraries;

    public JavaRunConfigurationModule(Project project, boolean classesInLibs) {
        super(project);
        this.classesInLibraries = classesInLibs;
    }

    public boolean isClassesInLibraries() {
        return classesInLibraries;
    }

    /** The class of the name in the module; fails when there is no module, no name or no such class. */
    public PsiClass checkModuleAndClassName(String className, String expectedClassMessage)
            throws RuntimeConfigurationException {
        checkForWarning();
        if (className == null || className.isEmpty()) {
            throw new RuntimeConfigurationException(expectedClassMessage);
        }
        PsiClass psiClass = JavaPsiFacade.getInstance(getProject()).findClass(className,
                getModule().getModuleWithDependenciesAndLibrariesScope(true));
        if (psiClass == null) {
            throw new RuntimeConfigurationException("Class '" + className + "' not found in module " + getModuleName());
        }
        return psiClass;
    }
}
