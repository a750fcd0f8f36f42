/*
 * Supplies the IDE's short-name lookup with the ResourceTable light classes and with nothing else.
 * For the exact name "ResourceTable", getClassesByName first asks HarmonyProjectService whether
 * the project is a HarmonyOS one. If it is, it takes ResourceTableClassService's light classes and
 * keeps those inside the requested scope. getAllClassNames advertises that one name so name-driven
 * searches reach it. Method and field queries answer empty arrays, and the method processor
 * returns without visiting anything.
 */
package com.huawei.deveco.res.rsi.search;

import com.huawei.deveco.res.rsi.service.HarmonyProjectService;
import com.huawei.deveco.res.rsi.service.ResourceTableClassService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiSearchScopeUtil;
import com.intellij.psi.search.PsiShortNamesCache;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Processor;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Resource table short name cache.
 *
 */
public class ResourceTableShortNameCache extends PsiShortNamesCache {
    /**
     * Project whose services are looked up again on every query rather than cached here.
     */
    private final Project project;

    /**
     * Instantiates a new ResourceTableShortNameCache.
     *
     * @param project Project
     */
    public ResourceTableShortNameCache(Project project) {
        this.project = project;
    }

    @Override
    @NotNull
    public PsiClass[] getClassesByName(@NotNull String name,
        @NotNull GlobalSearchScope globalSearchScope) {
        // Guard first, so non-Harmony projects never touch the resource table service and always
        // get an empty array.
        if (!HarmonyProjectService.getInstance(this.project).isHarmonyOSProject()) {
            return PsiClass.EMPTY_ARRAY;
        }
        // Exact, case-sensitive match; any other name falls through to the empty array.
        if (name.equals("ResourceTable")) {
            Collection<? extends PsiClass> lightClasses = ResourceTableClassService
                .getInstance(this.project).getAllLightClasses();
            // If the service holds three light classes and only one lies in the scope, the result
            // has length one; an empty collection gives an empty array.
            return lightClasses.stream()
                .filter((lightClass) -> {
                    return PsiSearchScopeUtil.isInScope(globalSearchScope, lightClass);
                })
                .toArray(PsiClass[]::new);
        }

        return PsiClass.EMPTY_ARRAY;
    }

    @NotNull
    @Override
    public String[] getAllClassNames() {
        // Must stay equal to the name tested in getClassesByName, or completion would list a name
        // that resolves to nothing.
        return new String[]{"ResourceTable"};
    }

    @NotNull
    @Override
    public PsiMethod[] getMethodsByName(@NotNull String name,
        @NotNull GlobalSearchScope globalSearchScope) {
        return PsiMethod.EMPTY_ARRAY;
    }

    @NotNull
    public PsiMethod[] getMethodsByNameIfNotMoreThan(@NotNull String name,
        @NotNull GlobalSearchScope globalSearchScope, int maxCount) {
        return PsiMethod.EMPTY_ARRAY;
    }

    @NotNull
    public PsiField[] getFieldsByNameIfNotMoreThan(@NotNull String name,
        @NotNull GlobalSearchScope globalSearchScope, int maxCount) {
        return PsiField.EMPTY_ARRAY;
    }

    @Override
    public boolean processMethodsWithName(@NotNull String name,
        @NotNull GlobalSearchScope globalSearchScope, @NotNull Processor<? super PsiMethod> processor) {
        // Returning true tells the caller to keep searching; the processor is never called.
        return true;
    }

    @Override
    @NotNull
    public String[] getAllMethodNames() {
        return ArrayUtil.EMPTY_STRING_ARRAY;
    }

    @NotNull
    public PsiField[] getFieldsByName(@NotNull String name,
        @NotNull GlobalSearchScope globalSearchScope) {
        return PsiField.EMPTY_ARRAY;
    }

    @NotNull
    public String[] getAllFieldNames() {
        return ArrayUtil.EMPTY_STRING_ARRAY;
    }
}
