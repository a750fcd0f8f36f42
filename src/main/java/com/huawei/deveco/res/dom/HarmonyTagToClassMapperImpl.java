/*
 * Builds, for one module, a map from simple class names to the classes a layout tag can name: the
 * class found under a fully qualified name, plus every class inheriting from it, searched in the
 * module's scope with dependencies and libraries. The whole lookup runs inside one read action.
 * Nothing is cached, so each call searches again and returns a new map.
 */
package com.huawei.deveco.res.dom;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ClassInheritorsSearch;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Maps layout tag names to the component classes of the module's SDK: each subclass of a class,
 * and the class itself, by its simple name.
 */
public class HarmonyTagToClassMapperImpl implements HarmonyTagToClassMapper {
    private final Module module;

    public HarmonyTagToClassMapperImpl(@NotNull Module module) {
        this.module = module;
    }

    @NotNull
    @Override
    public Map<String, PsiClass> getClassMap(@NotNull String name) {
        // Index lookups and the inheritor search need read access to the PSI, so the map is built
        // under a single read action.
        return ApplicationManager.getApplication().runReadAction((Computable<Map<String, PsiClass>>) () -> {
            // Passing false leaves test sources out of the search scope.
            GlobalSearchScope scope = module.getModuleWithDependenciesAndLibrariesScope(false);
            PsiClass base = JavaPsiFacade.getInstance(module.getProject()).findClass(name, scope);
            if (base == null) {
                // An unknown class name gives an empty, unmodifiable map rather than null.
                return Collections.emptyMap();
            }
            Map<String, PsiClass> result = new HashMap<>();
            // The base class goes in first, so an inheritor with the same simple name from another
            // package never replaces it.
            result.put(base.getName(), base);
            for (PsiClass inheritor : ClassInheritorsSearch.search(base, scope, true).findAll()) {
                String simpleName = inheritor.getName();
                // Anonymous classes have no name and are skipped. When two inheritors share a
                // simple name, the first one the search returns is kept.
                if (simpleName != null && !result.containsKey(simpleName)) {
                    result.put(simpleName, inheritor);
                }
            }
            return result;
        });
    }
}
