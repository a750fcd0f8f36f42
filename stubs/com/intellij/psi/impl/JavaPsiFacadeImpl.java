// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;

public class JavaPsiFacadeImpl extends JavaPsiFacade {
    public JavaPsiFacadeImpl(Project project) {
        super(project);
    }
}
