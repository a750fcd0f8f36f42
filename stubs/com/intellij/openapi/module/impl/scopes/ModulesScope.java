// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.module.impl.scopes;

import com.intellij.openapi.module.Module;
import com.intellij.psi.search.GlobalSearchScope;

/** Scopes of modules. */
public final class ModulesScope {
    private ModulesScope() {
    }

    public static GlobalSearchScope moduleWithLibrariesScope(Module module) {
        return GlobalSearchScope.moduleWithLibrariesScope(module);
    }
}
