/*
 * Makes ResourceTable light classes and their packages visible to IDE class and package lookup for
 * one project. findClasses is the core: it rejects non-HarmonyOS projects and names without the
 * ".ResourceTable" suffix, then asks ResourceTableClassService for the light classes in the given
 * scope. findClass and getClasses both build on findClasses, while findPackage consults
 * LibraryManager first and then the same service.
 */
package com.huawei.deveco.res.rsi;

import com.huawei.deveco.res.har.LibraryManager;
import com.huawei.deveco.res.rsi.light.base.LightPackage;
import com.huawei.deveco.res.rsi.service.HarmonyProjectService;
import com.huawei.deveco.res.rsi.service.ResourceTableClassService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementFinder;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link PsiElementFinder} for ResourceTableClass lookup.
 */
public class ResourceTableFinder extends PsiElementFinder {
    /**
     * Fixed at construction; every lookup reads its per-project services through this reference.
     */
    private final Project project;

    public ResourceTableFinder(Project project) {
        this.project = project;
    }

    @Override
    @Nullable
    public PsiClass findClass(@NotNull String qualifiedName, @NotNull GlobalSearchScope scope) {
        PsiClass[] classes = findClasses(qualifiedName, scope);
        // If the service returns several classes for the scope, only the first one in its
        // collection order is used.
        return classes.length > 0 ? classes[0] : null;
    }

    @NotNull
    @Override
    public PsiClass[] findClasses(@NotNull String qualifiedName, @NotNull GlobalSearchScope globalSearchScope) {
        // Only HarmonyOS projects provide ResourceTable classes.
        if (!HarmonyProjectService.getInstance(project).isHarmonyOSProject()) {
            return PsiClass.EMPTY_ARRAY;
        }
        // Quickly skip names that do not end with ".ResourceTable".
        if (!qualifiedName.endsWith(".ResourceTable")) {
            return PsiClass.EMPTY_ARRAY;
        }

        Collection<? extends PsiClass> classCollection = ResourceTableClassService.getInstance(project).getLightClasses(qualifiedName, globalSearchScope);
        return classCollection.toArray(new PsiClass[0]);
    }

    @NotNull
    @Override
    public PsiClass[] getClasses(@NotNull PsiPackage psiPackage, @NotNull GlobalSearchScope scope) {
        // Only HarmonyOS projects provide ResourceTable classes.
        if (!HarmonyProjectService.getInstance(project).isHarmonyOSProject()) {
            return PsiClass.EMPTY_ARRAY;
        }
        // Quickly return for a package with qualified name "".
        String packageName = psiPackage.getQualifiedName();
        if (packageName.isEmpty()) {
            return PsiClass.EMPTY_ARRAY;
        }

        // Example: package "com.example" becomes the query "com.example.ResourceTable", which
        // passes the suffix check in findClasses.
        return findClasses(packageName + "." + "ResourceTable", scope);
    }

    @Override
    @Nullable
    public PsiPackage findPackage(@NotNull String qualifiedName) {
        // Library names are matched before the HarmonyOS check, so a library package resolves to a
        // light package even when the project is not a HarmonyOS project.
        if (LibraryManager.getInstance(project).getAllLib().keySet().contains(qualifiedName)) {
            return LightPackage.withName(qualifiedName, project);
        }
        // Outside of HarmonyOS projects no ResourceTable package is provided.
        if (!HarmonyProjectService.getInstance(project).isHarmonyOSProject()) {
            return null;
        }
        return ResourceTableClassService.getInstance(project).findClassPackage(qualifiedName);
    }
}
