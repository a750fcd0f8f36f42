// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.module;
import com.intellij.psi.search.GlobalSearchScope;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;

public interface Module extends ComponentManager, UserDataHolder {
    String getName();

    Project getProject();

    /** The module's file, MODULE_DIR/NAME.iml. */
    String getModuleFilePath();

    VirtualFile getModuleFile();

    String getModuleTypeName();

    default GlobalSearchScope getModuleScope(boolean includeTests) {
        return getModuleScope();
    }

    /** The files under the module's content roots. */
    default GlobalSearchScope getModuleContentScope() {
        return GlobalSearchScope.moduleScope(this);
    }

    default GlobalSearchScope getModuleScope() {
        return GlobalSearchScope.moduleScope(this);
    }

    default GlobalSearchScope getModuleWithLibrariesScope() {
        return GlobalSearchScope.moduleWithLibrariesScope(this);
    }

    default GlobalSearchScope getModuleWithDependenciesAndLibrariesScope(boolean includeTests) {
        return GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(this, includeTests);
    }

    /** The module and the modules depending on it; the stand-in's modules have no dependents. */
    default GlobalSearchScope getModuleWithDependentsScope() {
        return GlobalSearchScope.moduleScope(this);
    }

    /** The module and the modules it depends on. */
    default GlobalSearchScope getModuleWithDependenciesScope() {
        return GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(this, true);
    }
}
