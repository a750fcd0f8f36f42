// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.search.searches;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiSearchScopeUtil;
import com.intellij.psi.search.PsiShortNamesCache;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the subclasses of a class among the classes the project's short-names caches know and those of the project's
 * Java files and class roots, within the scope.
 */
public class ClassInheritorsSearch {
    public static Query<PsiClass> search(PsiClass aClass, SearchScope scope, boolean checkDeep) {
        return () -> {
            Set<PsiClass> result = new LinkedHashSet<>();
            if (aClass == null) {
                return result;
            }
            Project project = aClass.getProject();
            GlobalSearchScope searchIn = scope instanceof GlobalSearchScope ? (GlobalSearchScope) scope
                : GlobalSearchScope.allScope(project);
            PsiShortNamesCache cache = PsiShortNamesCache.getInstance(project);
            List<PsiClass> candidates = new ArrayList<>();
            for (String name : cache.getAllClassNames()) {
                candidates.addAll(Arrays.asList(cache.getClassesByName(name, searchIn)));
            }
            candidates.addAll(JavaPsiFacade.getInstance(project).getAllClasses(searchIn));
            // This stub checks every class the caches and the facade know with isInheritor, where
            // the host walks an index of direct inheritors; a null class, which the host's search
            // declares not null, gives an empty result here.
            for (PsiClass candidate : candidates) {
                if (candidate != aClass && candidate.isInheritor(aClass, checkDeep)
                    && PsiSearchScopeUtil.isInScope(scope, candidate)) {
                    result.add(candidate);
                }
            }
            return result;
        };
    }

    public static Query<PsiClass> search(PsiClass aClass, SearchScope scope) {
        return search(aClass, scope, true);
    }

    public static Query<PsiClass> search(PsiClass aClass) {
        return search(aClass, GlobalSearchScope.allScope(aClass.getProject()), true);
    }
}
